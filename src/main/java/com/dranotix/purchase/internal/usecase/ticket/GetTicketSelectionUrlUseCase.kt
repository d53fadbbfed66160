/*
 * Builds the ticket-selection page URL for an event from the purchase configuration.
 */
package com.dranotix.purchase.internal.usecase.ticket

import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.internal.usecase.ticket.url.ICCPUrl
import java.net.URLEncoder

/** The event's ticket page with the configuration's options as query parameters; it always ends in a query. */
internal class GetTicketSelectionUrlUseCase(private val ccpUrl: ICCPUrl) {
    fun getUrl(configuration: TMPurchaseWebsiteConfiguration, hostId: String?): String = with(configuration) {
        // Only true flags are included, each with the value "true"; false flags are left out.
        val flags = mapOf("nfl" to showNFLBranding, "resaleSoftLanding" to showResaleSoftLanding, "resaleBanner" to showResaleMessageBanner)
        // With +, later maps win on duplicate keys: the internal testing keys override the
        // additional parameters, which override the fixed ones.
        val parameters = mapOf("artistid" to attractionId, "brand" to brandName, "did" to discreteId, "camefrom" to cameFromCode) +
            flags.filterValues { it }.mapValues { "true" } + additionalURLParameters + internalTestingKeys
        // Null values are dropped, and keys and values are form-encoded; for example, brand "A B"
        // becomes brand=A+B. A null hostId leaves the path ending in event/.
        ccpUrl.getBaseUrl(hostType) + "event/" + hostId.orEmpty() + "?" + parameters.entries.filter { it.value != null }
            .joinToString("&") { (key, value) -> URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") }
    }
}
