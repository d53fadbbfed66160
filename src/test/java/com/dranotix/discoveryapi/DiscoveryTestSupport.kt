package com.dranotix.discoveryapi

import android.os.Looper
import com.dranotix.discoveryapi.di.DISCOVERY_BASE_URL_SETTING
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Starts the Discovery API stand-in once and points the REST client at it; runs main-looper work until a call ends. */
object DiscoveryTestSupport {
    const val KEY = "belravel-discovery-key"
    val server: DiscoveryApiServer by lazy {
        DiscoveryApiServer.start().also { System.setProperty(DISCOVERY_BASE_URL_SETTING, it.url) }
    }

    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun <T> awaitMain(block: suspend () -> T): T {
        server
        val call = GlobalScope.async(Dispatchers.Main) { block() }
        idleUntil { call.isCompleted }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return call.getCompleted()
    }
}
