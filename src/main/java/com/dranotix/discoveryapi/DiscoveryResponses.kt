/*
 * Mirrors the Discovery API's JSON for event details, venue details and a page of venue search
 * results, as Gson reads it. Each nested class matches one JSON object. @SerializedName ties JSON
 * keys such as "dates", "_embedded" and "visibility" to differently named properties, so renaming
 * such a property without its annotation stops it being filled. Nearly every property is nullable,
 * so absent keys arrive as null and the mappers have to handle them.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.models.DiscoveryAttractionDetailsResponse
import com.dranotix.discoveryapi.models.DiscoveryClassificationResponse
import com.dranotix.discoveryapi.models.DiscoveryDateRangeResponse
import com.dranotix.discoveryapi.models.DiscoveryImageResponse
import com.dranotix.discoveryapi.models.DiscoveryPaginationResponse
import com.dranotix.discoveryapi.models.DiscoveryPriceRangeResponse
import com.dranotix.discoveryapi.models.DiscoveryPromoterResponse
import com.dranotix.discoveryapi.models.DiscoveryReferencesResponse
import com.google.gson.annotations.SerializedName

/**
 * One event. Its _embedded block carries the event's attractions and venues, with the venues in
 * the same shape as a venue lookup.
 */
data class DiscoveryEventDetailsResponse(
    val id: String?,
    val name: String?,
    val references: DiscoveryReferencesResponse?,
    @SerializedName("dates") val eventDatesResponse: EventDates?,
    @SerializedName("active") val isActive: Boolean?,
    @SerializedName("visible") val isVisible: Boolean?,
    @SerializedName("discoverable") val isDiscoverable: Boolean?,
    val test: Boolean?,
    val onSaleStatusCode: String?,
    val type: String?,
    @SerializedName("extensions") val eventExtensions: EventExtensions?,
    val domain: String?,
    val locale: String?,
    val info: String?,
    val pleaseNote: String?,
    val url: String?,
    val distance: Double?,
    @SerializedName("visibility") val visibilityDateRange: DiscoveryDateRangeResponse?,
    val sales: Sales?,
    val priceRanges: List<DiscoveryPriceRangeResponse>?,
    val promoter: DiscoveryPromoterResponse?,
    val classifications: List<DiscoveryClassificationResponse>?,
    val images: List<DiscoveryImageResponse>?,
    @SerializedName("_embedded") val embeddedContainer: Embedded?
) {
    /**
     * The "dates" object: start and end each hold a date-time and a local date, and start adds a
     * local time and the TBA, TBD and no-specific-time flags.
     */
    data class EventDates(val start: Start?, val end: End?, val timezone: String?, val spanMultipleDays: Boolean?)
    data class Start(
        val dateTime: String?, val localDate: String?, val localTime: String?, val dateTBA: Boolean?,
        val dateTBD: Boolean?, val timeTBA: Boolean?, val noSpecificTime: Boolean?
    )
    data class End(val dateTime: String?, val localDate: String?)
    /**
     * Reads only the "ticketmaster" key of the extensions object, which holds the host and display
     * settings.
     */
    data class EventExtensions(@SerializedName("ticketmaster") val discoveryTicketMasterExtension: TicketmasterExtension?)
    data class TicketmasterExtension(val hostSettings: HostSettings?, val displaySettings: DisplaySettings?)
    data class HostSettings(val eventType: String?, val seriesMaster: Boolean?)
    data class DisplaySettings(val isResaleSoftLanding: Boolean?)
    /**
     * "public" gives one sale window and "presales" a list of them, all in the shared date range
     * shape.
     */
    data class Sales(
        @SerializedName("public") val publicSales: DiscoveryDateRangeResponse?,
        @SerializedName("presales") val preSalesDateRangeList: List<DiscoveryDateRangeResponse>?
    )
    data class Embedded(
        @SerializedName("attractions") val discoveryAttractionItemList: List<DiscoveryAttractionDetailsResponse>?,
        @SerializedName("venues") val discoveryVenueItemList: List<DiscoveryVenueDetailsResponse>?
    )
}

/**
 * One venue, whether from a lookup, an event or a search page. Sub-objects such as address, city
 * and boxOfficeInfo stay nested here and are flattened by VenueMapper.
 */
data class DiscoveryVenueDetailsResponse(
    val id: String?,
    val references: DiscoveryReferencesResponse?,
    val name: String?,
    val active: Boolean?,
    @SerializedName("discoverable") val isDiscoverable: Boolean?,
    val test: Boolean?,
    val address: Address?,
    val city: Named?,
    val state: State?,
    val postalCode: String?,
    val country: Country?,
    val location: Location?,
    val timezone: String?,
    val distance: Double?,
    val type: String?,
    val generalInfo: GeneralInfo?,
    val parkingDetail: String?,
    val accessibleSeatingDetail: String?,
    val boxOfficeInfo: BoxOfficeInfo?,
    val url: String?,
    val images: List<DiscoveryImageResponse>?,
    val markets: List<Named>?,
    val social: Social?
) {
    data class Address(val line1: String?, val line2: String?)
    data class Named(val name: String?)
    data class State(val stateCode: String?)
    data class Country(val countryCode: String?, val name: String?)
    /**
     * Coordinates arrive as strings, not numbers.
     */
    data class Location(val latitude: String?, val longitude: String?)
    data class GeneralInfo(val generalRule: String?, val childRule: String?)
    /**
     * The JSON keys end in Detail, while the properties carry boxOffice names instead.
     */
    data class BoxOfficeInfo(
        @SerializedName("openHoursDetail") val boxOfficeHours: String?,
        @SerializedName("phoneNumberDetail") val boxOfficePhoneNumber: String?,
        @SerializedName("acceptedPaymentDetail") val boxOfficePaymentDetails: String?,
        @SerializedName("willCallDetail") val boxOfficeWillCallDetails: String?
    )
    /**
     * Only the twitter handle is read from the social object.
     */
    data class Social(val twitter: Handle?)
    data class Handle(val handle: String?)
}

/**
 * One page of a venue search: the venues under "_embedded" and the paging numbers under "page".
 */
data class DiscoveryVenuesContainerResponse(
    @SerializedName("_embedded") val embedded: Embedded?,
    @SerializedName("page") val pagination: DiscoveryPaginationResponse?
) {
    data class Embedded(val venues: List<DiscoveryVenueDetailsResponse>)
}
