/*
 * Declares the smaller JSON shapes shared by the Discovery responses. Gson fills them, and the
 * mappers turn them into public models.
 */
package com.dranotix.discoveryapi.models

import com.google.gson.annotations.SerializedName

data class DiscoveryReferencesResponse(
    @SerializedName("ticketmaster-us") val ticketmasterUSID: String?,
    @SerializedName("ticketmaster-uk") val ticketmasterUKID: String?
)

/**
 * "domains" is renamed to domainList, the name the image model uses.
 */
data class DiscoveryImageResponse(
    val url: String?,
    val width: Int?,
    val height: Int?,
    val ratio: String?,
    val fallback: Boolean?,
    @SerializedName("domains") val domainList: List<String>?
)

/**
 * One attraction, from a search or from an event's _embedded block, with its own images and
 * classifications.
 */
data class DiscoveryAttractionDetailsResponse(
    val id: String?,
    val references: DiscoveryReferencesResponse,
    val name: String?,
    val active: Boolean?,
    @SerializedName("discoverable") val isDiscoverable: Boolean?,
    val test: Boolean?,
    val type: String?,
    val locale: String?,
    val images: List<DiscoveryImageResponse>?,
    val classifications: List<DiscoveryClassificationResponse>?,
    val url: String?
)

data class DiscoveryClassificationResponse(
    val primary: Boolean?,
    val segment: DiscoveryClassificationItemResponse?,
    val genre: DiscoveryClassificationItemResponse?,
    val subGenre: DiscoveryClassificationItemResponse?
)

data class DiscoveryClassificationItemResponse(val id: String?, val name: String?)

/**
 * The paging numbers of a search response: page size, total items, total pages and the page
 * number.
 */
data class DiscoveryPaginationResponse(val size: Int?, val totalElements: Int?, val totalPages: Int?, val number: Int?)

data class DiscoveryDateRangeResponse(val startDateTime: String?, val endDateTime: String?)

data class DiscoveryPriceRangeResponse(val type: String?, val currency: String?, val min: Double?, val max: Double?)

data class DiscoveryPromoterResponse(val id: String?, val name: String?, val description: String?)
