/*
 * Creates a new SecureEntryClock for the given context on each call.
 */
package com.dranotix.presencesdk.util

import android.content.Context
import com.dranotix.presence.time.SecureEntryClock

object CommonUtils {
    fun getSecureEntryClock(context: Context) = SecureEntryClock(context)
}
