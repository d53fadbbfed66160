/*
 * Holds the market chosen for discovery requests, starting as US, and maps it to that market's
 * base API domain on each getDiscoveryEndpoint call.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.enums.MarketDomain
import com.dranotix.discoveryapi.enums.TMMarketDomain

internal class ApiEndPointProvider {

    private var currentMarket = TMMarketDomain.US

    fun setDiscoveryCurrentMarket(market: TMMarketDomain) {
        currentMarket = market
    }

    fun getDiscoveryEndpoint(): String = when (currentMarket) {
        // US maps to the NA domain entry; every other market uses the entry of the same name.
        TMMarketDomain.US -> MarketDomain.NA.discoveryBaseApiDomain
        TMMarketDomain.CA -> MarketDomain.CA.discoveryBaseApiDomain
        TMMarketDomain.MX -> MarketDomain.MX.discoveryBaseApiDomain
        TMMarketDomain.UK -> MarketDomain.UK.discoveryBaseApiDomain
        TMMarketDomain.IE -> MarketDomain.IE.discoveryBaseApiDomain
        TMMarketDomain.AU -> MarketDomain.AU.discoveryBaseApiDomain
        TMMarketDomain.NZ -> MarketDomain.NZ.discoveryBaseApiDomain
    }
}
