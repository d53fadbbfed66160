/*
 * Fetches attraction details through the attraction service and maps the body into domain
 * attractions for the requested market. A failed HTTP response becomes an error Resource.
 */
package com.dranotix.discoveryapi.usecase.attraction

import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.mapper.AttractionMapper
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.repository.DiscoveryAttractionService
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetAttractionDetailsUseCase(
        private val attractionRepository: DiscoveryAttractionService,
        private val attractionMapper: AttractionMapper,
        coroutineDispatcher: CoroutineDispatcher
) : SuspendUseCase<Resource<List<DiscoveryAttraction>>, GetDiscoveryDetailsParams>(coroutineDispatcher) {

    /**
     * Runs on the dispatcher given to SuspendUseCase; the Koin module supplies the main one.
     */
    override suspend fun execute(parameter: GetDiscoveryDetailsParams): Resource<List<DiscoveryAttraction>> {
        // The discovery domain is sent as the extensions query value.
        val attractionData = attractionRepository.getAttractionDetails(
            parameter.id,
            parameter.discoveryParams.discoveryDomain
        )

        // If the body or its embedded list is null, the mapper gets null, and the safe-call filter
        // lets Success carry null.
        return if (attractionData.isSuccessful) {
            // Keep only attractions hosted under the requested id
            Resource.Success(
                attractionMapper.mapFromDiscoveryAttractionDetailsDataList(
                    parameter.discoveryParams.discoveryMarket,
                    attractionData.body()?.attractionsEmbedded?.attractions
                )?.filter { it.hostID == parameter.id }
            )
        } else {
            // The message is the error body's string form, or "null" when there is no error body.
            Resource.Error(Throwable("${attractionData.errorBody()}"))
        }

    }
}
