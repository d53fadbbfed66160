/*
 * A module list as a function object: invoking it on a KoinApplication registers the scope,
 * network, use-case mapper and venue helper modules.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.scopeModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.discoveryapi.usecase.venuesearch.discoveryVenueHelperModule
import org.koin.core.KoinApplication

internal object KoinApplicationModules : (KoinApplication) -> Unit {
    override fun invoke(application: KoinApplication) {
        application.modules(
            scopeModule,
            networkModule,
            useCaseMapperModule,
            discoveryVenueHelperModule
        )
    }
}
