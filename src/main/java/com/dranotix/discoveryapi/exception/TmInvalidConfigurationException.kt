/*
 * An internal exception with no message or cause, so only its type identifies the failure.
 */
package com.dranotix.discoveryapi.exception

internal class TmInvalidConfigurationException : Exception()
