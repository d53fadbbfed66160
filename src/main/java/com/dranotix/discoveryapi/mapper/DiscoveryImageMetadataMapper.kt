/*
 * Copies each image response field for field into a DiscoveryImageMetadata, keeping list order.
 */
package com.dranotix.discoveryapi.mapper

import com.dranotix.discoveryapi.models.DiscoveryImageMetadata
import com.dranotix.discoveryapi.models.DiscoveryImageResponse

class DiscoveryImageMetadataMapper internal constructor() {

    fun mapFromDiscoveryImageDataList(imageList: List<DiscoveryImageResponse>?): List<DiscoveryImageMetadata>? {
        // A null list returns null, and an empty list returns an empty list.
        return imageList?.map { it -> mapFromDiscoveryImageData(it) }
    }

    private fun mapFromDiscoveryImageData(image: DiscoveryImageResponse): DiscoveryImageMetadata {
        // The six positional arguments must follow the metadata constructor's order.
        return DiscoveryImageMetadata(
            image.url,
            image.width,
            image.height,
            image.ratio,
            image.fallback,
            image.domainList
        )
    }
}
