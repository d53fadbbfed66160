/*
 * Exceptions of the purchase flow; only the WebView one carries a numeric code beside its message.
 */
package com.dranotix.purchase.exception

class TMEventNotFoundException : Exception("Event not found")

class TMFragmentFactoryNotFound(message: String) : Exception(message)

class TmInvalidConfigurationException : Exception("Invalid purchase configuration")

class TMWebViewException(val errorCode: Int, description: String) : Exception(description)
