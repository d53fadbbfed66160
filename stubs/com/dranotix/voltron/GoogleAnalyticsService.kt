// Stands in for the Google Analytics collection service that Voltron's GoogleAnalytics kit sends hits to: it checks each
// hit as the measurement protocol does (v, tid and t present) and keeps the accepted ones in memory (hits()).
package com.dranotix.voltron

object GoogleAnalyticsService {
    private val hits = mutableListOf<Map<String, String>>()

    @Synchronized
    fun collect(hit: Map<String, String>): Boolean {
        if (listOf("v", "tid", "t").any { hit[it].isNullOrEmpty() }) return false
        hits += hit
        return true
    }

    @Synchronized
    fun hits(): List<Map<String, String>> = hits.toList()
}
