/*
 * An empty class: it has no members and does nothing.
 */
package com.dranotix.prepurchase.domain.mapper

class DomainMapper
