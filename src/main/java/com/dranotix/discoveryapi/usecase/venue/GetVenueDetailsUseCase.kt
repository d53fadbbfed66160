/*
 * Fetches one venue by id and domain, then maps the embedded venue list, together with the id and
 * market, into a single DiscoveryVenue.
 */
package com.dranotix.discoveryapi.usecase.venue

import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.mapper.DiscoveryAPIResponseMapper
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.repository.DiscoveryVenueService
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetVenueDetailsUseCase internal constructor(
    private val venueService: DiscoveryVenueService,
    private val responseMapper: DiscoveryAPIResponseMapper,
    coroutineDispatcher: CoroutineDispatcher
) : SuspendUseCase<Resource<DiscoveryVenue>, GetDiscoveryDetailsParams>(coroutineDispatcher) {

    override suspend fun execute(parameter: GetDiscoveryDetailsParams): Resource<DiscoveryVenue> {
        val params = parameter.discoveryParams
        // Takes the id first and the domain second, unlike the event lookup.
        val response = venueService.getVenueDetails(parameter.id, params.discoveryDomain)
        // Only the status is checked. A missing body passes a null venue list to the mapper, and
        // the mapper's result becomes the Success data.
        return if (response.isSuccessful) {
            Resource.Success(
                responseMapper.fromDiscoveryVenueResponse(
                    response.body()?.embedded?.venues, parameter.id, params.discoveryMarket
                )
            )
        } else {
            // Any other status gives Error naming the id and the status code.
            Resource.Error(Throwable("Venue ${parameter.id}: HTTP ${response.code()}"))
        }
    }
}
