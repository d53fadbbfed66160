/*
 * Declares a Retrofit endpoint that fetches one event's details. The domain and id fill the URL
 * path, and three values go out as query parameters.
 */
package com.dranotix.discoveryapi.repository

import com.dranotix.discoveryapi.DiscoveryEventDetailsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DiscoveryEventService {
    /**
     * Returns the raw Response, so callers check isSuccessful and read body() or errorBody()
     * themselves.
     */
    @GET("discovery/v2/events/{domain}/{id}")
    suspend fun getEventDetails(
            @Path("domain") domain: String,
            @Path("id") id: String,
            @Query("extensions") extensions: String,
            @Query("clientVisibility") clientVisibility: String,
            @Query("view") view: String
    ): Response<DiscoveryEventDetailsResponse>
}
