/*
 * Builds a DiscoveryEvent from a Discovery event details response that may be null. Plain fields
 * are copied straight across. Dates, sales, prices, promoter, classifications, images, attractions
 * and venues are handed to the injected mappers. The market domain is passed on to the legacy-ID,
 * attraction and venue mappers so they can choose values for that market.
 */
package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.DiscoveryEventDetailsResponse
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryEvent

/**
 * Holds only the injected mappers and no mutable state of its own, so one instance can serve
 * repeated calls.
 */
class EventMapper(
    private val attractionMapper: AttractionMapper,
    private val venueMapper: VenueMapper,
    private val imageMetadataMapper: DiscoveryImageMetadataMapper,
    private val discoveryClassificationMapper: DiscoveryClassificationMapper,
    private val discoveryDateRangeMapper: DiscoveryDateRangeMapper,
    private val priceRangeMapper: DiscoveryPriceRangeMapper,
    private val promoterMapper: DiscoveryPromoterMapper,
    private val legacyIDMapper: LegacyIdMapper
) {

    /**
     * The whole response, and any nested container such as eventDatesResponse or eventExtensions,
     * may be null. Every read goes through a safe call, so a missing part gives null instead of
     * throwing. Only id and name fall back to an empty string.
     */
    fun mapFromDiscoveryEventDetailsData(
        marketDomain: TMMarketDomain,
        discoveryEventDetailsData: DiscoveryEventDetailsResponse?
    ): DiscoveryEvent {
        // Arguments are positional, so their order must match DiscoveryEvent's constructor
        // exactly. Swapping two neighbouring nullable Booleans or Strings would still compile but
        // would silently put values in the wrong fields. The TBA, TBD and no-specific-time flags
        // come from start. End supplies only dateTime and localDate. Both visibilityDateRange and
        // publicSales go through mapFromPublicSalesData.
        return DiscoveryEvent(
            discoveryEventDetailsData?.id ?: "",
            discoveryEventDetailsData?.name ?: "",
            legacyIDMapper.fromReferences(marketDomain, discoveryEventDetailsData?.references),
            discoveryEventDetailsData?.eventDatesResponse?.start?.dateTime,
            discoveryEventDetailsData?.eventDatesResponse?.start?.localDate,
            discoveryEventDetailsData?.eventDatesResponse?.start?.localTime,
            discoveryEventDetailsData?.eventDatesResponse?.end?.dateTime,
            discoveryEventDetailsData?.eventDatesResponse?.end?.localDate,
            discoveryEventDetailsData?.eventDatesResponse?.timezone,
            discoveryEventDetailsData?.eventDatesResponse?.spanMultipleDays,
            discoveryEventDetailsData?.eventDatesResponse?.start?.dateTBA,
            discoveryEventDetailsData?.eventDatesResponse?.start?.dateTBD,
            discoveryEventDetailsData?.eventDatesResponse?.start?.timeTBA,
            discoveryEventDetailsData?.eventDatesResponse?.start?.noSpecificTime,
            discoveryEventDetailsData?.isActive,
            discoveryEventDetailsData?.isVisible,
            discoveryEventDetailsData?.isDiscoverable,
            discoveryEventDetailsData?.test,
            discoveryEventDetailsData?.onSaleStatusCode,
            discoveryEventDetailsData?.type,
            discoveryEventDetailsData?.eventExtensions?.discoveryTicketMasterExtension?.hostSettings?.eventType,
            discoveryEventDetailsData?.eventExtensions?.discoveryTicketMasterExtension?.hostSettings?.seriesMaster,
            discoveryEventDetailsData?.domain,
            discoveryEventDetailsData?.locale,
            discoveryEventDetailsData?.info,
            discoveryEventDetailsData?.pleaseNote,
            discoveryEventDetailsData?.url,
            discoveryEventDetailsData?.eventExtensions?.discoveryTicketMasterExtension?.displaySettings?.isResaleSoftLanding,
            discoveryEventDetailsData?.distance,
            discoveryDateRangeMapper.mapFromPublicSalesData(discoveryEventDetailsData?.visibilityDateRange),
            discoveryDateRangeMapper.mapFromPublicSalesData(discoveryEventDetailsData?.sales?.publicSales),
            discoveryDateRangeMapper.mapFromPublicSalesDataList(discoveryEventDetailsData?.sales?.preSalesDateRangeList),
            priceRangeMapper.mapFromPriceRangeDataList(discoveryEventDetailsData?.priceRanges),
            promoterMapper.mapFromPromoterData(discoveryEventDetailsData?.promoter),
            discoveryClassificationMapper.mapFromDiscoveryClassificationDataList(discoveryEventDetailsData?.classifications),
            imageMetadataMapper.mapFromDiscoveryImageDataList(discoveryEventDetailsData?.images),
            attractionMapper.mapFromDiscoveryAttractionDetailsDataList(marketDomain, discoveryEventDetailsData?.embeddedContainer?.discoveryAttractionItemList),
            venueMapper.mapFromDiscoveryVenueDetailsDataList(marketDomain, discoveryEventDetailsData?.embeddedContainer?.discoveryVenueItemList)
        )
    }
}
