/*
 * Exposes a single JavaScript bridge object whose annotated methods pass each call to one of two
 * delegates. Analytics events go to the analytics interface, and sign-in, login-status and MFA
 * calls go to the fan-cookies interface. The public constructor builds both delegates from the
 * same listener. setListener replaces the listener on both delegates and on this object, so all
 * three stay in step.
 */
package com.dranotix.prepurchase.unified

import android.webkit.JavascriptInterface
import com.dranotix.prepurchase.analytics.IUnifiedAnalyticsJsInterface
import com.dranotix.prepurchase.analytics.UnifiedAnalyticsJsInterface
import com.dranotix.prepurchase.login.IUnifiedFanCookiesJsInterface
import com.dranotix.prepurchase.login.UnifiedFanCookiesJsInterface

/**
 * JavaScript Interface that forwards analytics and fan cookie calls
 *
 * @property listener (UnifiedWebListener)
 */
open class UnifiedJsInterface private constructor(
    private var listener: UnifiedWebListener,
    private val ualJsInterface: UnifiedAnalyticsJsInterface,
    private val ufcJsInterface: UnifiedFanCookiesJsInterface
) : IUnifiedAnalyticsJsInterface, IUnifiedFanCookiesJsInterface {

    /**
     * The primary constructor is private, so this is the only way callers can build an instance,
     * and both delegates are always created from the listener they pass in.
     */
    constructor(listener: UnifiedWebListener) : this(
        listener,
        UnifiedAnalyticsJsInterface(listener),
        UnifiedFanCookiesJsInterface(listener)
    )

    fun setListener(listener: UnifiedWebListener) {
        ualJsInterface.setListener(listener)
        ufcJsInterface.setListener(listener)
        this.listener = listener
    }

    @JavascriptInterface
    override fun appviewAddToCartEvent(json: String) {
        ualJsInterface.appviewAddToCartEvent(json)
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        ufcJsInterface.appviewGetLoginStatus()
    }

    @JavascriptInterface
    override fun appviewInitMFA(json: String) {
        ufcJsInterface.appviewInitMFA(json)
    }

    @JavascriptInterface
    override fun appviewLogAction(json: String) {
        ualJsInterface.appviewLogAction(json)
    }

    @JavascriptInterface
    override fun appviewLogPageView(json: String) {
        ualJsInterface.appviewLogPageView(json)
    }

    @JavascriptInterface
    override fun appviewShowSignIn() {
        ufcJsInterface.appviewShowSignIn()
    }

    @JavascriptInterface
    override fun appviewShowSignIn(json: String) {
        ufcJsInterface.appviewShowSignIn(json)
    }

    @JavascriptInterface
    override fun appviewTransactionEvent(json: String) {
        ualJsInterface.appviewTransactionEvent(json)
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        ufcJsInterface.appviewUpdateLogin()
    }
}
