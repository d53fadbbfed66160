/*
 * Application subclass that starts the global Koin context with itself as Android context and
 * loads five modules, including the attraction and venue helper modules. startKoin throws if a
 * global Koin is already running, so onCreate must run only once per process.
 */
package com.dranotix.discoveryapi

import android.app.Application
import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.scopeModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.discoveryapi.usecase.attractionsearch.getDiscoveryAttractionHelperModule
import com.dranotix.discoveryapi.usecase.venuesearch.discoveryVenueHelperModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

internal class DiscoveryApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@DiscoveryApp)
            modules(
                scopeModule,
                networkModule,
                useCaseMapperModule,
                getDiscoveryAttractionHelperModule(),
                discoveryVenueHelperModule
            )
        }
    }
}
