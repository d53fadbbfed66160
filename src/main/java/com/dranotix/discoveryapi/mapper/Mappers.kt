/*
 * Turns search parameters into query maps and turns Discovery API response objects into the public
 * models. Each mapper keeps nulls: a null response object or list gives null, and a missing nested
 * object leaves the fields drawn from it null instead of failing. VenueMapper hands images and
 * legacy ids to injected mappers, and the classification mapper hands each level to the item
 * mapper.
 */
package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.CLASSIFICATION_ID
import com.dranotix.discoveryapi.COUNTRY_CODE
import com.dranotix.discoveryapi.CURRENT_PAGE
import com.dranotix.discoveryapi.DiscoveryVenueDetailsResponse
import com.dranotix.discoveryapi.KEYWORD
import com.dranotix.discoveryapi.LATLONG
import com.dranotix.discoveryapi.PAGE_SIZE
import com.dranotix.discoveryapi.POSTAL_CODE
import com.dranotix.discoveryapi.RADIUS
import com.dranotix.discoveryapi.SORT_BY
import com.dranotix.discoveryapi.STATE_CODE
import com.dranotix.discoveryapi.UNIT
import com.dranotix.discoveryapi.entity.GetDiscoveryAttractionSearchParams
import com.dranotix.discoveryapi.entity.GetDiscoveryVenueSearchParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DateRange
import com.dranotix.discoveryapi.models.DiscoveryClassification
import com.dranotix.discoveryapi.models.DiscoveryClassificationItem
import com.dranotix.discoveryapi.models.DiscoveryClassificationItemResponse
import com.dranotix.discoveryapi.models.DiscoveryClassificationResponse
import com.dranotix.discoveryapi.models.DiscoveryDateRangeResponse
import com.dranotix.discoveryapi.models.DiscoveryPriceRangeResponse
import com.dranotix.discoveryapi.models.DiscoveryPromoterResponse
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.models.PriceRange
import com.dranotix.discoveryapi.models.Promoter

/**
 * Drops pairs whose value is null and converts the rest with toString; a repeated key keeps its
 * last value. For example, keyword "jazz", no classification, no sort, size 20 and page 0 give
 * three entries, with size "20" and page "0".
 */
private fun queryOf(vararg pairs: Pair<String, Any?>): Map<String, String> =
    pairs.mapNotNull { (key, value) -> value?.let { key to it.toString() } }.toMap()

/**
 * Size and page are non-null Ints, so they always appear in the query; the text filters appear
 * only when set.
 */
class AttractionSearchQueryMapper {
    fun fromSearchParams(params: GetDiscoveryAttractionSearchParams) = queryOf(
        KEYWORD to params.keyword, CLASSIFICATION_ID to params.classificationId, SORT_BY to params.sort,
        PAGE_SIZE to params.size, CURRENT_PAGE to params.page
    )
}

class VenueSearchQueryMapper {
    fun fromSearchParams(params: GetDiscoveryVenueSearchParams) = queryOf(
        KEYWORD to params.keyword, COUNTRY_CODE to params.countryCode, STATE_CODE to params.stateCode,
        POSTAL_CODE to params.postalCode, LATLONG to params.latlong, RADIUS to params.radius, UNIT to params.unit,
        SORT_BY to params.sort, PAGE_SIZE to params.size, CURRENT_PAGE to params.page
    )
}

/**
 * Builds each DiscoveryVenue by position, so the argument order must follow the model's
 * constructor. The response url becomes parameterURL, and the legacy id, read from references for
 * the given market, becomes localeID.
 */
class VenueMapper(
    private val imageMetadataMapper: DiscoveryImageMetadataMapper,
    private val legacyIdMapper: LegacyIdMapper
) {
    /**
     * Markets without a name are dropped. A null venue list returns null, and an empty one returns
     * an empty list.
     */
    fun mapFromDiscoveryVenueDetailsDataList(
        marketDomain: TMMarketDomain,
        venues: List<DiscoveryVenueDetailsResponse>?
    ): List<DiscoveryVenue>? = venues?.map { venue ->
        DiscoveryVenue(
            venue.id, legacyIdMapper.fromReferences(marketDomain, venue.references), venue.name, venue.active,
            venue.isDiscoverable, venue.test, venue.address?.line1, venue.address?.line2, venue.city?.name,
            venue.state?.stateCode, venue.postalCode, venue.country?.countryCode, venue.country?.name,
            venue.location?.latitude, venue.location?.longitude, venue.timezone, venue.distance, venue.type,
            imageMetadataMapper.mapFromDiscoveryImageDataList(venue.images), venue.markets?.mapNotNull { it.name },
            venue.generalInfo?.generalRule, venue.generalInfo?.childRule, venue.parkingDetail,
            venue.accessibleSeatingDetail, venue.boxOfficeInfo?.boxOfficeHours,
            venue.boxOfficeInfo?.boxOfficePhoneNumber, venue.boxOfficeInfo?.boxOfficePaymentDetails,
            venue.boxOfficeInfo?.boxOfficeWillCallDetails, venue.social?.twitter?.handle, venue.url
        )
    }
}

class DiscoveryClassificationItemMapper {
    fun mapFromClassificationItemData(item: DiscoveryClassificationItemResponse?) =
        item?.let { DiscoveryClassificationItem(it.id, it.name) }
}

/**
 * Each classification keeps its primary flag, and segment, genre and subGenre are mapped one by
 * one, any of them possibly null.
 */
class DiscoveryClassificationMapper(private val classificationItemMapper: DiscoveryClassificationItemMapper) {
    fun mapFromDiscoveryClassificationDataList(list: List<DiscoveryClassificationResponse>?) = list?.map {
        DiscoveryClassification(
            it.primary,
            classificationItemMapper.mapFromClassificationItemData(it.segment),
            classificationItemMapper.mapFromClassificationItemData(it.genre),
            classificationItemMapper.mapFromClassificationItemData(it.subGenre)
        )
    }
}

class DiscoveryDateRangeMapper {
    fun mapFromPublicSalesData(range: DiscoveryDateRangeResponse?) =
        range?.let { DateRange(it.startDateTime, it.endDateTime) }

    /**
     * Maps each entry through mapFromPublicSalesData and keeps only the non-null results; a null
     * list stays null.
     */
    fun mapFromPublicSalesDataList(list: List<DiscoveryDateRangeResponse>?) = list?.mapNotNull { mapFromPublicSalesData(it) }
}

/**
 * Copies each price range field for field; a null list stays null.
 */
class DiscoveryPriceRangeMapper {
    fun mapFromPriceRangeDataList(list: List<DiscoveryPriceRangeResponse>?) =
        list?.map { PriceRange(it.type, it.currency, it.min, it.max) }
}

class DiscoveryPromoterMapper {
    fun mapFromPromoterData(promoter: DiscoveryPromoterResponse?) =
        promoter?.let { Promoter(it.id, it.name, it.description) }
}
