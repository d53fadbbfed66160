package com.dranotix.analytics.google

import android.content.Context
import com.dranotix.voltron.Voltron

enum class ScreenName { DISCOVER_VENUE, ARTIST_PAGE }

enum class Event { PREPURCHASE }

/** One analytics event: category `event`, action `eventAction`, label `eventLabel`, custom dimensions 7 and 10. */
data class GoogleAnalyticsConfiguration(
    val eventLabel: String? = null,
    val eventAction: ScreenName? = null,
    val event: Event? = null,
    val cd7: String? = null,
    val cd10: String? = null
)

/** Builds measurement-protocol event hits for the property and sends them through Voltron. */
class GoogleAnalyticsTracker(
    private val context: Context,
    private val propertyId: String,
    private val analyticTrackSetup: (MutableMap<String, String>) -> Unit
) {
    fun trackData(
        googleAnalyticsConfiguration: GoogleAnalyticsConfiguration,
        onSuccess: (Map<String, String>) -> Unit,
        onFailure: () -> Unit
    ) {
        val hit = mutableMapOf("v" to "1", "t" to "event", "tid" to propertyId, "aid" to context.packageName)
        with(googleAnalyticsConfiguration) {
            listOf("ec" to event?.name, "ea" to eventAction?.name, "el" to eventLabel, "cd7" to cd7, "cd10" to cd10)
                .forEach { (key, value) -> value?.let { hit[key] = it } }
        }
        analyticTrackSetup(hit)
        if (Voltron.dispatch(hit)) onSuccess(hit) else onFailure()
    }
}
