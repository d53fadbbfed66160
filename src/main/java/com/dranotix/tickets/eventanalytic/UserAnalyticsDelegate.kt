package com.dranotix.tickets.eventanalytic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData

/** The SDK's analytics: each event goes to the observers of handler. */
object UserAnalyticsDelegate {
    class AnalyticsData(val actionName: String?, val data: Bundle?)

    /**
     * Delivers each event, on the main thread, to the observers active then; it keeps none (the value goes back to null),
     * so an observer added later hears of no earlier event.
     */
    class AnalyticsHandler : LiveData<AnalyticsData>() {
        private val main = Handler(Looper.getMainLooper())

        fun sendAnalyticsEvent(event: AnalyticsData) {
            // setValue works only on the main thread, so other threads post. Posting keeps each
            // event, where postValue could merge them.
            if (Looper.myLooper() == Looper.getMainLooper()) deliver(event) else main.post { deliver(event) }
        }

        private fun deliver(event: AnalyticsData) {
            value = event
            // Active observers also receive this null and must ignore it.
            value = null
        }
    }

    val handler = AnalyticsHandler()
}
