/*
 * Runs an attraction search: the search params become a query map, the service is called, and the
 * attractions found are mapped for the requested market.
 */
package com.dranotix.discoveryapi.usecase.attractionsearch

import com.dranotix.discoveryapi.entity.GetDiscoveryAttractionSearchParams
import com.dranotix.discoveryapi.mapper.AttractionMapper
import com.dranotix.discoveryapi.mapper.AttractionSearchQueryMapper
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.repository.DiscoveryAttractionService
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetAttractionSearchUseCase internal constructor(
    private val attractionService: DiscoveryAttractionService,
    private val queryMapper: AttractionSearchQueryMapper,
    private val attractionMapper: AttractionMapper,
    coroutineDispatcher: CoroutineDispatcher
) : SuspendUseCase<Resource<List<DiscoveryAttraction>>, GetDiscoveryAttractionSearchParams>(coroutineDispatcher) {

    override suspend fun execute(parameter: GetDiscoveryAttractionSearchParams): Resource<List<DiscoveryAttraction>> {
        val response = attractionService.getAttractionSearchDetails(queryMapper.fromSearchParams(parameter))
        // On a successful status the mapper's result is used, with null turned into an empty list,
        // so Success never carries null data here. Any other status gives Error.
        return if (response.isSuccessful) {
            Resource.Success(
                attractionMapper.mapFromDiscoveryAttractionDetailsDataList(
                    parameter.market, response.body()?.attractionsEmbedded?.attractions
                ).orEmpty()
            )
        } else {
            // The message holds the status code, for example "Attraction search: HTTP 404".
            Resource.Error(Throwable("Attraction search: HTTP ${response.code()}"))
        }
    }
}
