/*
 * Declares the Retrofit endpoints for venue lookups, one by id and one by a free-form query map.
 */
package com.dranotix.discoveryapi.repository

import com.dranotix.discoveryapi.DiscoveryVenuesContainerResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DiscoveryVenueService {
    @GET("discovery/v2/venues/legacy")
    suspend fun getVenueDetails(
        @Query("id") venueId: String,
        @Query("extensions") extensions: String
    ): Response<DiscoveryVenuesContainerResponse>

    /**
     * Under Retrofit rules, the leading slash resolves this path against the host root, so any
     * path segment in the base URL is dropped.
     */
    @GET("/discovery/v2/venues")
    suspend fun getVenueSearchDetails(
        @QueryMap queryParams: Map<String, String>
    ): Response<DiscoveryVenuesContainerResponse>
}
