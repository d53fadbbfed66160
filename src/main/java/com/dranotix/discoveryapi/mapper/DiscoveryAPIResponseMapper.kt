/*
 * Builds a single attraction, venue or event model from discovery responses. The attraction and
 * venue methods search a list for the first entry whose US or UK reference id equals the given id,
 * then copy its fields. They never return null. The event method hands the body straight to
 * EventMapper. The market domain is used only for legacy-id mapping and by EventMapper.
 */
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
     * Images and classifications are always null here, unlike in AttractionMapper, so the result
     * carries no nested data.
     */
    fun fromDiscoveryAttractionResponse(
        attractions: List<DiscoveryAttractionDetailsResponse>?,
        id: String,
        marketDomain: TMMarketDomain
    ): DiscoveryAttraction {
        // A null list or one with no match gives the empty result.
        val attraction = attractions?.firstOrNull {
            // Either reference id may match. The first element in list order wins, so later
            // duplicates are ignored.
            it.references.ticketmasterUSID == id || it.references.ticketmasterUKID == id
        }
        // A missing list or match still yields an attraction, with an empty id and no data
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
     * Nested address, city, state, country, location, generalInfo and box-office values are read
     * with safe calls, so any missing level becomes null. Three argument slots are always null.
     */
    fun fromDiscoveryVenueResponse(
        venues: List<DiscoveryVenueDetailsResponse>?,
        id: String,
        marketDomain: TMMarketDomain
    ): DiscoveryVenue {
        // A null list or one with no matching venue gives a venue with an empty id.
        val venue = venues?.firstOrNull {
            // A venue with null references compares null with the non-null id, so it counts as a
            // non-match and is skipped.
            it.references?.ticketmasterUSID == id
                    || it.references?.ticketmasterUKID == id
        }
        // A missing list or match still yields a venue, with an empty id and no data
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
     * Nothing is looked up or defaulted here. The non-null body goes straight to EventMapper, and
     * its result is returned as is.
     */
    fun fromDiscoveryEventResponse(body: DiscoveryEventDetailsResponse, marketDomain: TMMarketDomain): DiscoveryEvent {
        return eventMapper.mapFromDiscoveryEventDetailsData(marketDomain, body)
    }
}
