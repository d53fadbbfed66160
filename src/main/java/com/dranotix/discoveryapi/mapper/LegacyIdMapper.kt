/*
 * Picks the legacy event ID that matches the current market.
 */
package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryReferencesResponse

class LegacyIdMapper {
    /**
     * UK and IE read the UK reference ID, and every other market reads the US one. Null references
     * or a null ID give "".
     */
    fun fromReferences(currentMarket: TMMarketDomain, references: DiscoveryReferencesResponse?): String = when (currentMarket) {
        TMMarketDomain.UK, TMMarketDomain.IE -> references?.ticketmasterUKID
        else -> references?.ticketmasterUSID
    } ?: ""
}
