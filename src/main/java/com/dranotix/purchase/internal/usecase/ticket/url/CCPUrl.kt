package com.dranotix.purchase.internal.usecase.ticket.url

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.purchase.internal.data.domain.mapper.DomainMapper
import com.dranotix.purchase.internal.util.PURCHASE_BASE_URL_SETTING

/** Where the ticket and checkout pages of a market live. */
internal interface ICCPUrl {
    fun getBaseUrl(market: TMMarketDomain): String
}

/** The market's site, or the host of the setting [PURCHASE_BASE_URL_SETTING] when set. */
internal class CCPUrl(private val domainMapper: DomainMapper) : ICCPUrl {
    /**
     * The setting is returned as is, so it needs the trailing "/" the default has. Callers append
     * paths directly.
     */
    override fun getBaseUrl(market: TMMarketDomain) =
        System.getProperty(PURCHASE_BASE_URL_SETTING) ?: "https://${domainMapper.toSiteDomain(market)}/"
}
