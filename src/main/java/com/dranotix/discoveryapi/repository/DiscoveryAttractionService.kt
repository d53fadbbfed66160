/*
 * Declares the Retrofit endpoints for attraction lookups, returning the raw Response so callers
 * can check success themselves.
 */
package com.dranotix.discoveryapi.repository

import com.dranotix.discoveryapi.models.DiscoveryAttractionsContainerResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DiscoveryAttractionService {
    /**
     * Takes one id and an extensions value as query parameters.
     */
    @GET("discovery/v2/attractions/legacy")
    suspend fun getAttractionDetails(
        @Query("id") id: String,
        @Query("extensions") extensions: String
    ): Response<DiscoveryAttractionsContainerResponse>

    /**
     * Sends each map entry as a query parameter, so callers choose the filters.
     */
    @GET("discovery/v2/attractions")
    suspend fun getAttractionSearchDetails(
        @QueryMap queryParams: Map<String,String>
    ): Response<DiscoveryAttractionsContainerResponse>
}
