/*
 * Maps a paged JSON response for Gson: the attractions sit in the "attractions" array of an
 * "_embedded" object, beside a "page" pagination object.
 */
package com.dranotix.discoveryapi.models

import com.google.gson.annotations.SerializedName

data class DiscoveryAttractionsContainerResponse(
    @field:SerializedName("_embedded") val attractionsEmbedded: DiscoveryAttracitionEmbeddedResponse,
    @field:SerializedName("page") val pagination: DiscoveryPaginationResponse
) {
    data class DiscoveryAttracitionEmbeddedResponse(
        @field:SerializedName("attractions") val attractions: List<DiscoveryAttractionDetailsResponse>
    )
}
