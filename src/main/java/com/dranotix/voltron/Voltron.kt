package com.dranotix.voltron

import android.content.Context
import android.os.StrictMode
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.Executors

/** Hands analytics hits to the kits it was set up with. */
object Voltron {
    private var config = VoltronConfig.Builder().build()
    private var kits: List<VoltronKit> = emptyList()
    /**
     * lazy, so the worker thread exists only once the pool is first used.
     */
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    fun with(context: Context, config: VoltronConfig, vararg kits: VoltronKit): Voltron {
        // Calling again replaces the config and the kits.
        this.config = config
        this.kits = kits.toList()
        // Turns StrictMode on for the whole process; nothing here turns it off.
        if (config.strictModeEnabled) StrictMode.enableDefaults()
        return this
    }

    /** False when no kit is set up or a kit refuses the hit; on the thread pool, the hit is only queued. */
    internal fun dispatch(hit: Map<String, String>): Boolean {
        if (config.loggingEnabled) Log.i("Voltron", "hit $hit")
        if (kits.isEmpty()) return false
        // all stops at the first kit that returns false, so later kits do not get that hit.
        if (!config.threadPoolEnabled) return kits.all { it.send(hit) }
        // On the pool, every kit gets the hit in order on one thread, and their results are
        // dropped.
        executor.execute { kits.forEach { it.send(hit) } }
        return true
    }
}

class VoltronConfig private constructor(
    val loggingEnabled: Boolean,
    val threadPoolEnabled: Boolean,
    val strictModeEnabled: Boolean
) {
    class Builder {
        private var logging = false
        private var threadPool = false
        private var strictMode = false

        fun setLoggingEnabled(enabled: Boolean) = apply { logging = enabled }

        fun setThreadPoolEnabled(enabled: Boolean) = apply { threadPool = enabled }

        fun setStrictModeEnabled(enabled: Boolean) = apply { strictMode = enabled }

        fun build() = VoltronConfig(logging, threadPool, strictMode)
    }
}

interface VoltronKit {
    fun send(hit: Map<String, String>): Boolean
}

/** Sends hits to Google Analytics at most every `dispatchPeriodSeconds` (0: each at once), keeping them in between. */
class GoogleAnalytics(private val dispatchPeriodSeconds: Int) : VoltronKit {
    private val pending = mutableListOf<Map<String, String>>()
    private var lastDispatch = 0L

    /**
     * Synchronized, because hits may come from the pool thread and from callers at the same time.
     */
    @Synchronized
    override fun send(hit: Map<String, String>): Boolean {
        pending += hit
        val now = SystemClock.elapsedRealtime()
        // A lastDispatch of 0 means nothing was sent yet, so the first hit always goes at once.
        // With a period of 30, hits at 0s, 10s and 25s go as follows: the first is sent, and the
        // other two wait until a hit at 30s or later sends all three.
        if (lastDispatch != 0L && now - lastDispatch < dispatchPeriodSeconds * 1000L) return true
        lastDispatch = now
        // map runs collect for every hit before all is checked, and pending is cleared even when
        // one fails, so a failed hit is not sent again.
        return pending.map { GoogleAnalyticsService.collect(it) }.all { it }.also { pending.clear() }
    }
}
