/*
 * Shows a web page inside Compose and catches navigation to non-web schemes. Such a link is sent
 * as a view intent limited to the app's own package. The WebView is created once, and the page is
 * reloaded only when the url argument changes.
 */
package com.dranotix.authenticationsdk.internal.ui.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView

/** Loads [url]; a redirect to the app's own scheme goes back to [activity] (singleTop) as an ACTION_VIEW intent. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun ComposeWebView(activity: Activity, url: String, forceNewSession: Boolean) {
    AndroidView(
        factory = { context ->
            if (forceNewSession) CookieManager.getInstance().removeAllCookies(null)
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    @Deprecated("Also called for the WebResourceRequest variant")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        val uri = Uri.parse(url)
                        // Web links stay in the view, and false lets it load them. Any other
                        // scheme, or none, leaves the view, and returning true stops the view
                        // loading it.
                        if (uri.scheme == "http" || uri.scheme == "https") return false
                        activity.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName))
                        return true
                    }
                }
            }
        },
        update = { webView ->
            if (webView.tag != url) {
                // The tag remembers the last loaded URL, so a recomposition with the same url does
                // not reload the page.
                webView.tag = url
                webView.loadUrl(url)
            }
        }
    )
}
