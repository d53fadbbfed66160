/*
 * Declares Koin factories for the event, attraction and venue detail use cases, so each injection
 * builds a new instance.
 */
package com.dranotix.discoveryapi.di

import com.dranotix.discoveryapi.usecase.attraction.GetAttractionDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.venue.GetVenueDetailsUseCase
import org.koin.core.qualifier.named
import org.koin.dsl.module

val useCaseModule = module {
    // The first two get() calls resolve by parameter type; the third needs the MainDispatchers
    // name bound in scopeModule, spelled identically.
    factory {
        GetEventDetailsUseCase(
            get(),
            get(),
            get(named("MainDispatchers")),
        )
    }
    factory {
        GetAttractionDetailsUseCase(
            get(),
            get(),
            get(named("MainDispatchers")),
        )
    }
    factory {
        GetVenueDetailsUseCase(
            get(),
            get(),
            get(named("MainDispatchers")),
        )
    }
}
