/*
 * Gives the page's JavaScript bridge methods that forward each call unchanged to the current
 * listener, which setListener can swap at any time.
 */
package com.dranotix.prepurchase.login

import android.webkit.JavascriptInterface
import com.dranotix.prepurchase.unified.UnifiedWebListener

/** The page's sign-in and login-status calls. */
interface IUnifiedFanCookiesJsInterface {
    /**
     * Only annotated methods are exposed to the page.
     */
    @JavascriptInterface
    fun appviewGetLoginStatus()

    @JavascriptInterface
    fun appviewInitMFA(json: String)

    @JavascriptInterface
    fun appviewShowSignIn()

    @JavascriptInterface
    fun appviewShowSignIn(json: String)

    @JavascriptInterface
    fun appviewUpdateLogin()
}

class UnifiedFanCookiesJsInterface(private var listener: UnifiedWebListener) : IUnifiedFanCookiesJsInterface {
    fun setListener(listener: UnifiedWebListener) {
        this.listener = listener
    }

    /**
     * The WebView calls bridge methods on a background thread, so each listener method runs off
     * the main thread.
     */
    @JavascriptInterface
    override fun appviewGetLoginStatus() = listener.onLoginStatusRequested()

    @JavascriptInterface
    override fun appviewInitMFA(json: String) = listener.onInitMFA(json)

    @JavascriptInterface
    override fun appviewShowSignIn() = listener.onShowSignIn()

    @JavascriptInterface
    override fun appviewShowSignIn(json: String) = listener.onShowSignIn(json)

    @JavascriptInterface
    override fun appviewUpdateLogin() = listener.onUpdateLogin()
}
