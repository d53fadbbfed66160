package com.dranotix.presence.time

import android.content.Context

/** The backend's time: the device clock corrected by the offset seen at the last sync. */
class SecureEntryClock(context: Context) {
    private val prefs = context.getSharedPreferences("presence_sdk_clock", Context.MODE_PRIVATE)

    /** A server time of 0 (unknown) keeps the last offset. */
    fun sync(serverTime: Long) {
        // For example, a server time of 10_500 when the device reads 10_000 stores an offset of
        // 500, which now() then adds.
        if (serverTime > 0) prefs.edit().putLong(OFFSET, serverTime - System.currentTimeMillis()).apply()
    }

    /**
     * Before any sync the offset is 0, so this is the device clock; the offset is stored, so it
     * survives restarts.
     */
    fun now(): Long = System.currentTimeMillis() + prefs.getLong(OFFSET, 0)

    private companion object {
        const val OFFSET = "offset"
    }
}
