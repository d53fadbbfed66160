/*
 * Lets page JavaScript call into the app. Each exposed method forwards its string arguments
 * unchanged to the matching FanWalletWebViewListener callback. Android runs these methods on a
 * WebView background thread rather than the UI thread.
 */
package com.dranotix.tickets.resale.fanwallet

import android.webkit.JavascriptInterface

class FanWalletJsInterface(
    /**
     * An object that implements Listener that is used by JsInterface to communicate with client
     */
    private var listener: FanWalletWebViewListener
) {
    @JavascriptInterface
    fun appViewLogAction(json: String) {
        listener.didPerformActionWith(json)
    }

    @JavascriptInterface
    fun appViewOnNoContent(json: String) {

        listener.onNoContent(json)
    }

    @JavascriptInterface
    fun appViewOnError(json: String) {
        listener.onError(json)
    }

    @JavascriptInterface
    fun appViewOnWalletItemChange(json: String) {
        listener.onWalletItemChange(json)
    }

    @JavascriptInterface
    fun onGettingResult(hasSelectedItem: String, json: String) {
        listener.onGettingResult(hasSelectedItem, json)
    }

    /**
     * Page-view events are accepted but not forwarded to the listener.
     */
    @JavascriptInterface
    fun appviewLogPageView(json: String) {
    }
}
