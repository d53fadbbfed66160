/*
 * Measures elapsed whole seconds between two instants: set the start, then the end, then read
 * getTime. clear() unsets both.
 */
package com.dranotix.prepurchase.util

import java.util.Date

class TimeDuration {

    companion object {
        private const val SECONDS = 1000
    }

    private var startTime: Date? = null
    private var endTime: Date? = null

    fun setStartTime(time: Date = Date()) {
        startTime = time
    }

    fun setEndTime(time: Date = Date()) {
        endTime = time
    }

    fun getTime(): Long {
        // A missing instant counts as 0 ms.
        val timeDiff = (endTime?.time ?: 0) -
                (startTime?.time ?: 0)
        // Integer division truncates, so 2999 ms gives 2.
        return timeDiff / SECONDS
    }

    fun clear() {
        startTime = null
        endTime = null
    }
}
