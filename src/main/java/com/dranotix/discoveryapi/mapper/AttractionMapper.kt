/*
 * Turns attraction detail responses into DiscoveryAttraction models. The public list method sends
 * each element, in order, through the private per-item method. That method copies the scalar
 * fields and hands off the nested data: references go to the legacy-id mapper, images to the image
 * mapper and classifications to the classification mapper. The market domain is passed along only
 * for the legacy-id lookup.
 */
package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryAttractionDetailsResponse

class AttractionMapper internal constructor(
    private val discoveryClassificationMapper: DiscoveryClassificationMapper,
    private val discoveryImageMetadataMapper: DiscoveryImageMetadataMapper,
    private val legacyIDMapper: LegacyIdMapper
) {

    fun mapFromDiscoveryAttractionDetailsDataList(
        marketDomain: TMMarketDomain,
        discoveryAttractionDetailsDataList: List<DiscoveryAttractionDetailsResponse>?
    ): List<DiscoveryAttraction>? {
        // A null input list returns null rather than an empty list. An empty list returns an empty
        // list.
        return discoveryAttractionDetailsDataList?.map { discoveryAttractionDetailsData ->
            mapFromDiscoveryAttractionDetailsData(marketDomain, discoveryAttractionDetailsData)
        }
    }

    private fun mapFromDiscoveryAttractionDetailsData(
        marketDomain: TMMarketDomain,
        discoveryAttractionDetailsData: DiscoveryAttractionDetailsResponse,
    ): DiscoveryAttraction {
        // The arguments are positional, so their order must match the DiscoveryAttraction
        // constructor. The scalar fields pass through unchanged.
        return DiscoveryAttraction(
            discoveryAttractionDetailsData.id,
            legacyIDMapper.fromReferences(
                marketDomain,
                discoveryAttractionDetailsData.references
            ),
            discoveryAttractionDetailsData.name,
            discoveryAttractionDetailsData.active,
            discoveryAttractionDetailsData.isDiscoverable,
            discoveryAttractionDetailsData.test,
            discoveryAttractionDetailsData.type,
            discoveryAttractionDetailsData.locale,
            discoveryImageMetadataMapper.mapFromDiscoveryImageDataList(discoveryAttractionDetailsData.images),
            discoveryClassificationMapper.mapFromDiscoveryClassificationDataList(
                discoveryAttractionDetailsData.classifications
            ),
            discoveryAttractionDetailsData.url
        )
    }
}
