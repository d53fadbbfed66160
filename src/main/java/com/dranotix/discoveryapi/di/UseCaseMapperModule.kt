/*
 * Registers with Koin how to build each Discovery API mapper, with every constructor argument
 * filled by `get()` from the parameter's type. Requests resolve downward through the graph:
 * `DiscoveryAPIResponseMapper` needs `EventMapper`, which needs the attraction, venue and leaf
 * mappers. Koin resolves definitions only when requested, so their order in the block does not
 * matter.
 */
package com.dranotix.discoveryapi.di

import com.dranotix.discoveryapi.mapper.AttractionMapper
import com.dranotix.discoveryapi.mapper.DiscoveryAPIResponseMapper
import com.dranotix.discoveryapi.mapper.DiscoveryClassificationItemMapper
import com.dranotix.discoveryapi.mapper.DiscoveryClassificationMapper
import com.dranotix.discoveryapi.mapper.DiscoveryDateRangeMapper
import com.dranotix.discoveryapi.mapper.DiscoveryImageMetadataMapper
import com.dranotix.discoveryapi.mapper.DiscoveryPriceRangeMapper
import com.dranotix.discoveryapi.mapper.DiscoveryPromoterMapper
import com.dranotix.discoveryapi.mapper.EventMapper
import com.dranotix.discoveryapi.mapper.LegacyIdMapper
import com.dranotix.discoveryapi.mapper.VenueMapper
import org.koin.dsl.module

/**
 * Every definition is a `factory`, so each resolution builds new instances and no mapper instance
 * is shared between consumers.
 */
val useCaseMapperModule = module {
    factory {
        AttractionMapper(
            discoveryClassificationMapper = get(),
            discoveryImageMetadataMapper = get(),
            legacyIDMapper = get()
        )
    }
    factory {
        DiscoveryClassificationItemMapper()
    }
    factory {
        DiscoveryClassificationMapper(
            classificationItemMapper = get()
        )
    }
    factory {
        DiscoveryDateRangeMapper()
    }
    factory {
        DiscoveryImageMetadataMapper()
    }
    factory {
        DiscoveryPriceRangeMapper()
    }
    factory {
        DiscoveryPromoterMapper()
    }
    factory {
        LegacyIdMapper()
    }
    factory {
        // Each `get()` here builds its own instance, so the `AttractionMapper` passed here gets
        // its own classification, image and legacy-ID mappers, separate from those passed
        // directly.
        EventMapper(
            attractionMapper = get(),
            venueMapper = get(),
            imageMetadataMapper = get(),
            discoveryClassificationMapper = get(),
            discoveryDateRangeMapper = get(),
            priceRangeMapper = get(),
            promoterMapper = get(),
            legacyIDMapper = get()
        )
    }
    factory {
        VenueMapper(
            imageMetadataMapper = get(),
            legacyIdMapper = get()
        )
    }
    factory {
        // The top of the graph: one request for this mapper builds the whole tree beneath it.
        DiscoveryAPIResponseMapper(
            legacyIDMapper = get(),
            eventMapper = get()
        )
    }
}
