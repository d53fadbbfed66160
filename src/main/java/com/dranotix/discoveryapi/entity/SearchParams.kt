package com.dranotix.discoveryapi.entity

import com.dranotix.discoveryapi.DEFAULT_PAGE_SIZE
import com.dranotix.discoveryapi.DEFAULT_STARTING_PAGE
import com.dranotix.discoveryapi.enums.TMMarketDomain

/** An attraction search; null values are left out of the query. */
data class GetDiscoveryAttractionSearchParams(
    val market: TMMarketDomain = TMMarketDomain.US,
    val keyword: String? = null,
    val classificationId: String? = null,
    val sort: String? = null,
    val size: Int = DEFAULT_PAGE_SIZE,
    val page: Int = DEFAULT_STARTING_PAGE
)

/** A venue search; `latlong` is "lat,long" and `radius` is in `unit` (miles or km). */
data class GetDiscoveryVenueSearchParams(
    val market: TMMarketDomain = TMMarketDomain.US,
    val keyword: String? = null,
    val countryCode: String? = null,
    val stateCode: String? = null,
    val postalCode: String? = null,
    val latlong: String? = null,
    val radius: String? = null,
    val unit: String? = null,
    val sort: String? = null,
    val size: Int = DEFAULT_PAGE_SIZE,
    val page: Int = DEFAULT_STARTING_PAGE
)
