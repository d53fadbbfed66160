/*
 * Fetches one event by id in the market domain taken from the discovery params, and maps the body
 * into a DiscoveryEvent for that market.
 */
package com.dranotix.discoveryapi.usecase.event

import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.mapper.DiscoveryAPIResponseMapper
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.repository.DiscoveryEventService
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetEventDetailsUseCase internal constructor(
    private val eventService: DiscoveryEventService,
    private val responseMapper: DiscoveryAPIResponseMapper,
    coroutineDispatcher: CoroutineDispatcher
) : SuspendUseCase<Resource<DiscoveryEvent>, GetDiscoveryDetailsParams>(coroutineDispatcher) {

    override suspend fun execute(parameter: GetDiscoveryDetailsParams): Resource<DiscoveryEvent> {
        val params = parameter.discoveryParams
        // The arguments go in the order domain, id, extensions, client visibility and view.
        val response = eventService.getEventDetails(
            params.discoveryDomain, parameter.id, params.extensions, params.clientVisibility, params.view
        )
        val body = response.body()
        // Success needs both a successful status and a body. A 200 with no body gives Error with
        // the message "Event <id>: HTTP 200".
        return if (response.isSuccessful && body != null) {
            Resource.Success(responseMapper.fromDiscoveryEventResponse(body, params.discoveryMarket))
        } else {
            Resource.Error(Throwable("Event ${parameter.id}: HTTP ${response.code()}"))
        }
    }
}
