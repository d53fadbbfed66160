/*
 * Runs a venue search against the Discovery venue service and returns either the mapped venues or
 * an HTTP failure as a Resource. The Koin module below builds the query mapper, this use case, the
 * venue details use case and the helper as singletons.
 */
package com.dranotix.discoveryapi.usecase.venuesearch

import com.dranotix.discoveryapi.DiscoveryVenueHelper
import com.dranotix.discoveryapi.entity.GetDiscoveryVenueSearchParams
import com.dranotix.discoveryapi.mapper.VenueMapper
import com.dranotix.discoveryapi.mapper.VenueSearchQueryMapper
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.repository.DiscoveryVenueService
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.SuspendUseCase
import com.dranotix.discoveryapi.usecase.venue.GetVenueDetailsUseCase
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module

class GetVenueSearchUseCase internal constructor(
    private val venueService: DiscoveryVenueService,
    private val queryMapper: VenueSearchQueryMapper,
    private val venueMapper: VenueMapper,
    coroutineDispatcher: CoroutineDispatcher
) : SuspendUseCase<Resource<List<DiscoveryVenue>>, GetDiscoveryVenueSearchParams>(coroutineDispatcher) {

    /**
     * The search params become a query, the service answers, and the embedded venue list is mapped
     * using the params' market.
     */
    override suspend fun execute(parameter: GetDiscoveryVenueSearchParams): Resource<List<DiscoveryVenue>> {
        val response = venueService.getVenueSearchDetails(queryMapper.fromSearchParams(parameter))
        return if (response.isSuccessful) {
            // If the mapper returns null, the success holds an empty list instead.
            Resource.Success(
                venueMapper.mapFromDiscoveryVenueDetailsDataList(parameter.market, response.body()?.embedded?.venues).orEmpty()
            )
        } else {
            // The error carries only the status code, so a 404 gives "Venue search: HTTP 404".
            Resource.Error(Throwable("Venue search: HTTP ${response.code()}"))
        }
    }
}

val discoveryVenueHelperModule = module {
    single { VenueSearchQueryMapper() }
    // The dispatcher is the one registered under IODispatchers; the other three arguments are
    // resolved by type.
    single { GetVenueSearchUseCase(get(), get(), get(), get(named("IODispatchers"))) }
    // The details use case gets the MainDispatchers dispatcher instead.
    single { GetVenueDetailsUseCase(get(), get(), get(named("MainDispatchers"))) }
    single { DiscoveryVenueHelper(get(), get()) }
}
