/*
 * Declares four bridge methods that page JavaScript can call once an implementation is registered
 * on a WebView; each method takes one JSON string.
 */
package com.dranotix.prepurchase.analytics

import android.webkit.JavascriptInterface

interface IUnifiedAnalyticsJsInterface {
    @JavascriptInterface
    fun appviewLogPageView(json: String)

    @JavascriptInterface
    fun appviewLogAction(json: String)

    @JavascriptInterface
    fun appviewTransactionEvent(json: String)

    @JavascriptInterface
    fun appviewAddToCartEvent(json: String)
}
