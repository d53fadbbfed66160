/*
 * Lists the seven markets that searches and lookups are scoped to.
 */
package com.dranotix.discoveryapi.enums

enum class TMMarketDomain { US, CA, MX, UK, IE, AU, NZ }
