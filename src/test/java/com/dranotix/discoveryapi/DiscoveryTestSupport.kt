package com.dranotix.discoveryapi

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.dranotix.discoveryapi.di.DISCOVERY_BASE_URL_SETTING
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Starts the Discovery API stand-in once and points the REST client at it; runs main-looper work until a call ends. */
object DiscoveryTestSupport {
    const val KEY = "belravel-discovery-key"
    /**
     * lazy starts the server once per JVM and sets the base URL property before anything reads it.
     */
    val server: DiscoveryApiServer by lazy {
        DiscoveryApiServer.start().also { System.setProperty(DISCOVERY_BASE_URL_SETTING, it.url) }
    }

    fun idleUntil(done: () -> Boolean) {
        // A ten-second real-time limit; check throws "timed out" instead of hanging the run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets server and network threads progress between looper idles.
            Thread.sleep(5)
        }
    }

    /** A main-frame navigation of a page to [url], as a WebViewClient receives it. */
    fun pageRequest(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun <T> awaitMain(block: suspend () -> T): T {
        // Touching server makes sure the base URL is set before block runs.
        server
        // Dispatchers.Main runs on the main looper, so under Robolectric the coroutine advances
        // only while idleUntil idles it; getCompleted rethrows any exception from block.
        val call = GlobalScope.async(Dispatchers.Main) { block() }
        idleUntil { call.isCompleted }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return call.getCompleted()
    }
}
