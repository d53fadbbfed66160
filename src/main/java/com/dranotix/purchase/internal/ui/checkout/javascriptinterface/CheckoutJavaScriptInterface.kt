package com.dranotix.purchase.internal.ui.checkout.javascriptinterface

import android.webkit.JavascriptInterface

/** The checkout page's `android` object: it reports the cart's time left and the completed order. */
internal class CheckoutJavaScriptInterface {
    /**
     * Both callbacks are invoked on a WebView background thread, not the main thread. They do
     * nothing until set.
     */
    var onCartTimer: (Int) -> Unit = {}
    var onTransactionCompleted: () -> Unit = {}

    @JavascriptInterface
    fun startCartTimer(seconds: Int) = onCartTimer(seconds)

    @JavascriptInterface
    fun transactionCompleted() = onTransactionCompleted()
}
