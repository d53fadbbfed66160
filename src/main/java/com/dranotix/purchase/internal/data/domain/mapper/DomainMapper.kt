package com.dranotix.purchase.internal.data.domain.mapper

import com.dranotix.discoveryapi.enums.MarketDomain
import com.dranotix.discoveryapi.enums.TMMarketDomain

/** A market's site domain; the US market is the NA site. */
internal class DomainMapper {
    /**
     * Every market other than US must match a MarketDomain constant by name, or valueOf throws.
     */
    fun toSiteDomain(market: TMMarketDomain) = MarketDomain.valueOf(if (market == TMMarketDomain.US) "NA" else market.name).domain
}
