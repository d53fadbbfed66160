/*
 * Registers with Koin a new TimeDuration for each request and one shared analytics tracker. The
 * tracker's property id is read from string resources through the injected Context.
 */
package com.dranotix.prepurchase.util

import android.content.Context
import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.prepurchase.R
import org.koin.dsl.module

internal val utilDI = module {
    factory { TimeDuration() }
    single {
        GoogleAnalyticsTracker(
            context = get(),
            propertyId = get<Context>().getString(R.string.ga_prepurchase_id),
            analyticTrackSetup = { }
        )
    }
}
