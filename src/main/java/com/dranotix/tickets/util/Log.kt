/*
 * Forwards each call unchanged to android.util.Log at the same level and returns its int.
 * @JvmStatic lets Java call it as Log.e(TAG, ...), as PostingPolicyRepoImpl does.
 */
package com.dranotix.tickets.util

import android.util.Log as AndroidLog

/** The SDK's log, tagged by the calling class. */
object Log {
    @JvmStatic
    fun d(tag: String, message: String) = AndroidLog.d(tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = AndroidLog.i(tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = AndroidLog.e(tag, message)

    @JvmStatic
    fun e(tag: String, message: String, error: Throwable) = AndroidLog.e(tag, message, error)
}
