/*
 * Gives each market a site domain and a base API domain. CA reuses the NA API domain, so those two
 * markets differ only in their site domain.
 */
package com.dranotix.discoveryapi.enums

internal enum class MarketDomain(val domain: String, val discoveryBaseApiDomain: String) {
    NA("www1.eventsite-us.example", "app.eventsite-us.example"),
    CA("www1.eventsite-ca.example", "app.eventsite-us.example"),
    MX("www.eventsite-mx.example", "app.eventsite-mx.example"),
    AU("www.eventsite-au.example", "app.eventsite-au.example"),
    NZ("www.eventsite-nz.example", "app.eventsite-nz.example"),
    UK("www.eventsite-uk.example", "app.eventsite-uk.example"),
    IE("www.eventsite-ie.example", "app.eventsite-ie.example")
}
