package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.entity.GetDiscoveryVenueSearchParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.discoveryapi.usecase.venue.GetVenueDetailsUseCase
import com.dranotix.discoveryapi.usecase.venuesearch.GetVenueSearchUseCase
import com.dranotix.discoveryapi.utils.DiscoveryUtils

/**
 * Class to get results from Discovery API
 * For example if developer wants to get venue search results or venue details
 */
class DiscoveryVenueHelper internal constructor(
    private val getVenueSearchUseCase: GetVenueSearchUseCase,
    private val getVenueDetailsUseCase: GetVenueDetailsUseCase
) {

    /**
     * Method to give venue search results
     *
     * @param discoverySearchParams, the search params entity
     * @return venue search results in the form of Resource
     */
    suspend fun getSearchResults(discoverySearchParams: GetDiscoveryVenueSearchParams): Resource<List<DiscoveryVenue>> {
        // Passes the search parameters straight through to the use case.
        return getVenueSearchUseCase.invoke(discoverySearchParams)
    }

    /**
     * Method to give venue details
     *
     * @param market, the market domain
     * @param venueID, the entity ID
     * @return venue details in the form of Resource
     */
    suspend fun getVenueDetails(
        market: TMMarketDomain,
        venueID: String
    ): Resource<DiscoveryVenue> {
        // Builds the detail parameters the same way as for attractions: the domain comes from the
        // market, plus the fixed extension, visibility and view. Unlike attractions, the result is
        // a single venue.
        return getVenueDetailsUseCase.invoke(
            GetDiscoveryDetailsParams(
                venueID, TMDiscoveryParams(
                    market,
                    DiscoveryUtils.getDiscoveryAPIDomain(market),
                    DISCOVERY_EXTENSION,
                    DISCOVER_VISIBILITY,
                    DISCOVER_VIEW,
                )
            )
        )
    }
}
