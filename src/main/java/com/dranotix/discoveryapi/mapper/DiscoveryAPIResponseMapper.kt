package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.DiscoveryEventDetailsResponse
import com.dranotix.discoveryapi.DiscoveryVenueDetailsResponse
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryAttractionDetailsResponse
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.DiscoveryVenue

internal class DiscoveryAPIResponseMapper(
    private val legacyIDMapper: LegacyIdMapper,
    private val eventMapper: EventMapper
) {
    /**
     * Picks the attraction whose US or UK reference id equals the given id. The first match wins
     * when there are several.
     */
    fun fromDiscoveryAttractionResponse(
        attractions: List<DiscoveryAttractionDetailsResponse>?,
        id: String,
        marketDomain: TMMarketDomain
    ): DiscoveryAttraction {
        // With a non-null list that has no match, get(0) on the empty filtered list throws
        // IndexOutOfBoundsException. Only a null list falls through to the empty result.
        val attraction = attractions?.filter {
            it.references.ticketmasterUSID == id || it.references.ticketmasterUKID == id
        }?.get(0)
        // A missing list still yields an attraction, with an empty id and no data
        return DiscoveryAttraction(
            attraction?.id ?: "",
            legacyIDMapper.fromReferences(marketDomain, attraction?.references),
            attraction?.name,
            attraction?.active,
            attraction?.isDiscoverable,
            attraction?.test,
            attraction?.type,
            attraction?.locale,
            null,
            null,
            attraction?.url
        )
    }

    /**
     * Same lookup as for attractions, but references may be null here, and such venues never
     * match.
     */
    fun fromDiscoveryVenueResponse(
        venues: List<DiscoveryVenueDetailsResponse>?,
        id: String,
        marketDomain: TMMarketDomain
    ): DiscoveryVenue {
        // A non-null list with no matching venue throws IndexOutOfBoundsException from get(0). A
        // null list gives a venue with an empty id.
        val venue = venues?.filter {
            it.references?.ticketmasterUSID == id
                    || it.references?.ticketmasterUKID == id
        }?.get(0)
        // A missing list still yields a venue, with an empty id and no data
        return DiscoveryVenue(
            venue?.id ?: "",
            legacyIDMapper.fromReferences(marketDomain, venue?.references),
            venue?.name,
            venue?.active,
            venue?.isDiscoverable,
            venue?.test,
            venue?.address?.line1,
            venue?.address?.line2,
            venue?.city?.name,
            venue?.state?.stateCode,
            venue?.postalCode,
            venue?.country?.countryCode,
            venue?.country?.name,
            venue?.location?.latitude,
            venue?.location?.longitude,
            venue?.timezone,
            venue?.distance,
            venue?.type,
            null,
            null,
            venue?.generalInfo?.generalRule,
            venue?.generalInfo?.childRule,
            venue?.parkingDetail,
            venue?.accessibleSeatingDetail,
            venue?.boxOfficeInfo?.boxOfficeHours,
            venue?.boxOfficeInfo?.boxOfficePhoneNumber,
            venue?.boxOfficeInfo?.boxOfficePaymentDetails,
            venue?.boxOfficeInfo?.boxOfficeWillCallDetails,
            null,
            venue?.url
        )
    }

    /**
     * Passes straight to EventMapper. Unlike the list lookups, the body is non-null, so the result
     * always comes from real data.
     */
    fun fromDiscoveryEventResponse(body: DiscoveryEventDetailsResponse, marketDomain: TMMarketDomain): DiscoveryEvent {
        return eventMapper.mapFromDiscoveryEventDetailsData(marketDomain, body)
    }
}
