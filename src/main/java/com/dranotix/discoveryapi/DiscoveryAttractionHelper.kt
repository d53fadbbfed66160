/*
 * Public entry point for attraction lookups, delegating to two injected use cases. Search passes
 * caller-built parameters through unchanged. Details builds its parameters from the market and ID,
 * so callers need not supply the domain or the fixed request values.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.entity.GetDiscoveryAttractionSearchParams
import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.attraction.GetAttractionDetailsUseCase
import com.dranotix.discoveryapi.usecase.attractionsearch.GetAttractionSearchUseCase
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.discoveryapi.utils.DiscoveryUtils

class DiscoveryAttractionHelper internal constructor(
    private val getAttractionSearchUseCase: GetAttractionSearchUseCase,
    private val getAttractionDetailsUseCase: GetAttractionDetailsUseCase
) {

    suspend fun getAttractionSearchResults(discoverySearchParams: GetDiscoveryAttractionSearchParams): Resource<List<DiscoveryAttraction>> {
        return getAttractionSearchUseCase.invoke(discoverySearchParams)
    }

    suspend fun getAttractionDetailsResult(
        market: TMMarketDomain,
        attractionID: String
    ): Resource<List<DiscoveryAttraction>> {
        // The domain comes from DiscoveryUtils for the given market, while extension, visibility
        // and view are fixed constants; like search, the details result is typed as a list of
        // attractions.
        return getAttractionDetailsUseCase.invoke(
            GetDiscoveryDetailsParams(
                attractionID, TMDiscoveryParams(
                    market,
                    DiscoveryUtils.getDiscoveryAPIDomain(market),
                    DISCOVERY_EXTENSION,
                    DISCOVER_VISIBILITY,
                    DISCOVER_VIEW
                )
            )
        )
    }
}
