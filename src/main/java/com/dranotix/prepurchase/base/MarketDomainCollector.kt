/*
 * Collects market-domain names and stores the matching TMMarketDomain constant in
 * PrePurchaseSDK.currentMarketDomain, each emission replacing the last.
 */
package com.dranotix.prepurchase.base

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK

import kotlinx.coroutines.flow.FlowCollector

internal object MarketDomainCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Enum valueOf needs an exact constant name and throws IllegalArgumentException otherwise.
        PrePurchaseSDK.currentMarketDomain = TMMarketDomain.valueOf(value)
    }
}
