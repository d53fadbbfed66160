/*
 * Shows a single WebView that loads the url from the launching intent. The title is taken from the
 * intent when it is present.
 */
package com.dranotix.presencesdk.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** The SDK's web screen: loads EXTRA_URL, titled EXTRA_TITLE when given. */
class TmxWebViewActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // With a WebViewClient set, links load inside this WebView instead of leaving for a
        // browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without a title extra, the activity keeps its default title.
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        // An intent without EXTRA_URL makes this throw.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        const val EXTRA_URL = "presence_sdk_url"
        const val EXTRA_TITLE = "presence_sdk_title"
    }
}
