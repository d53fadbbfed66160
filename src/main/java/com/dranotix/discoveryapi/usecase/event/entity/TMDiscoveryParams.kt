package com.dranotix.discoveryapi.usecase.event.entity

import com.dranotix.discoveryapi.enums.TMMarketDomain

/** The market and the Discovery API query values of a details lookup. */
data class TMDiscoveryParams(
    val market: TMMarketDomain,
    val marketDomain: String,
    val extensions: String,
    val clientVisibility: String,
    val view: String
) {
    /**
     * These aliases are what the details use cases read, and they return the same values as market
     * and marketDomain.
     */
    val discoveryMarket get() = market
    val discoveryDomain get() = marketDomain
}
