package com.dranotix.analytics.google

import android.content.Context
import com.dranotix.voltron.Voltron

enum class ScreenName { DISCOVER_VENUE, ARTIST_PAGE, PURCHASE, CHECKOUT_PAGE }

enum class Event { PREPURCHASE, PURCHASE, CHECKOUT, EDP, SQ }

/**
 * One analytics event: category `event`, action `eventAction`, label `eventLabel`, screen `screen`, custom dimensions 7 and
 * 10; the purchase screens' event, venue and login fields go in dimensions 1 to 6 and 8.
 */
data class GoogleAnalyticsConfiguration(
    val eventLabel: String? = null,
    val eventAction: ScreenName? = null,
    val event: Event? = null,
    val cd7: String? = null,
    val cd10: String? = null,
    val screen: ScreenName? = null,
    val eventId: String? = null,
    val eventName: String? = null,
    val eventDate: String? = null,
    val eventTime: String? = null,
    val venueID: String? = null,
    val venueName: String? = null,
    val login: String? = null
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
        // A version-1 event hit for the property, with aid set to the app's package name.
        val hit = mutableMapOf("v" to "1", "t" to "event", "tid" to propertyId, "aid" to context.packageName)
        with(googleAnalyticsConfiguration) {
            // Null fields are left out of the hit. Enum values go as their names, for example
            // ec=PURCHASE.
            listOf("ec" to event?.name, "ea" to eventAction?.name, "el" to eventLabel, "cd7" to cd7, "cd10" to cd10, "cd" to screen?.name,
                "cd1" to eventId, "cd2" to eventName, "cd3" to eventDate, "cd4" to eventTime, "cd5" to venueID, "cd6" to venueName, "cd8" to login)
                .forEach { (key, value) -> value?.let { hit[key] = it } }
        }
        // Runs after the configuration's keys are in, so the callback can add or replace any of
        // them.
        analyticTrackSetup(hit)
        // onSuccess receives the hit as dispatched, including the callback's changes. A false
        // return goes to onFailure.
        if (Voltron.dispatch(hit)) onSuccess(hit) else onFailure()
    }
}
