/*
 * Bridges the ticket WebView's JavaScript calls to Kotlin callbacks. The outer class is the object
 * the page sees: each @JavascriptInterface method invokes a callback that a view model sets
 * beforehand. The appview* methods forward to an inner TicketWebViewListener, which flattens
 * analytics JSON into maps before its own callbacks run. Until a setter has been called, every
 * call is ignored. doActionRequiresAuthentication reads the host access token from AuthRepository
 * and passes it on, as an empty string when none is stored.
 */
package com.dranotix.purchase.internal.ui.ticket.javascriptinterface

import android.webkit.JavascriptInterface
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.purchase.internal.ui.ticket.PurchaseViewModel
import com.github.wnameless.json.flattener.JsonFlattener

/** The page's unified calls: analytics as flattened JSON, sign-in, login status and MFA requests. */
internal class TicketWebViewListener {
    /**
     * Each default does nothing, so page calls that arrive before their setter is called are
     * dropped.
     */
    private var onPageViewed: (Map<String, Any?>) -> Unit = {}
    private var onActionPerformed: (Map<String, Any?>) -> Unit = {}
    private var onShowSignInWithJson: (String) -> Unit = {}
    private var onLoginStatusRequested: () -> Unit = {}
    private var onInitMFAWithJson: (String) -> Unit = {}

    fun setOnPageViewed(callback: (Map<String, Any?>) -> Unit) { onPageViewed = callback }
    fun setOnActionPerformed(callback: (Map<String, Any?>) -> Unit) { onActionPerformed = callback }
    fun setOnShowSignInWithJsonCallback(callback: (String) -> Unit) { onShowSignInWithJson = callback }
    fun setOnLoginStatusRequestedCallback(callback: () -> Unit) { onLoginStatusRequested = callback }
    fun setOnInitMFACallback(callback: (String) -> Unit) { onInitMFAWithJson = callback }

    /**
     * Nested keys are joined into dotted paths; for example, {"a":{"b":1}} gives the single entry
     * "a.b" to 1. Malformed JSON makes the flattener throw before the callback runs.
     */
    fun appviewLogPageView(json: String) = onPageViewed(JsonFlattener.flattenAsMap(json))

    fun appviewLogAction(json: String) = onActionPerformed(JsonFlattener.flattenAsMap(json))

    /**
     * The raw JSON is passed on unparsed; the sign-in callback interprets it.
     */
    fun appviewShowSignIn(json: String) = onShowSignInWithJson(json)

    fun appviewGetLoginStatus() = onLoginStatusRequested()

    fun appviewInitMFA(json: String) = onInitMFAWithJson(json)
}

/** The ticket page's `android` object: loading, sub-pages, errors, sign-in and sign-out, the queue and MFA. */
internal class TicketJavaScriptInterface(private val authRepository: AuthRepository) {
    /**
     * Each interface instance owns its own listener; callers reach it with
     * getTicketWebViewListener to set its callbacks.
     */
    private val ticketWebViewListener = TicketWebViewListener()
    private var onStartAnimation: () -> Unit = {}
    /**
     * Unlike the other callbacks this one is nullable, so getOnStopAnimation lets callers check
     * whether it is set and invoke it themselves.
     */
    private var onStopAnimation: (() -> Unit)? = null
    private var onViewList: () -> Unit = {}
    private var onViewMap: () -> Unit = {}
    private var onViewOfferCard: () -> Unit = {}
    private var onError: (String?) -> Unit = {}
    private var onShowSignIn: () -> Unit = {}
    private var onUpdateLogin: () -> Unit = {}
    private var onSignOut: () -> Unit = {}
    /**
     * Receives the queue JSON as the page sends it.
     */
    private var didViewQueueIt: (String) -> Unit = {}
    private var onInitMFA: (String) -> Unit = {}

    /**
     * Returns the same listener instance each time, so callbacks set on it stay in effect.
     */
    fun getTicketWebViewListener() = ticketWebViewListener
    fun getOnStopAnimation() = onStopAnimation
    fun setOnStartAnimation(callback: () -> Unit) { onStartAnimation = callback }
    fun setOnStopAnimation(callback: () -> Unit) { onStopAnimation = callback }
    fun setOnViewList(callback: () -> Unit) { onViewList = callback }
    fun setOnViewMap(callback: () -> Unit) { onViewMap = callback }
    fun setOnViewOfferCard(callback: () -> Unit) { onViewOfferCard = callback }
    fun setOnError(callback: (String?) -> Unit) { onError = callback }
    fun setOnShowSignInCallback(callback: () -> Unit) { onShowSignIn = callback }
    fun setOnUpdateLoginCallback(callback: () -> Unit) { onUpdateLogin = callback }
    fun setOnSignOut(callback: () -> Unit) { onSignOut = callback }
    fun setDidViewQueueIt(callback: (String) -> Unit) { didViewQueueIt = callback }
    fun setOnInitMFACallback(callback: (String) -> Unit) { onInitMFA = callback }

    /**
     * The WebView calls these on its own bridge thread, not the main thread, so each callback runs
     * there as well.
     */
    @JavascriptInterface
    fun startAnimating() = onStartAnimation()

    @JavascriptInterface
    fun stopAnimating() { onStopAnimation?.invoke() }

    @JavascriptInterface
    fun viewList() = onViewList()

    @JavascriptInterface
    fun viewMap() = onViewMap()

    @JavascriptInterface
    fun viewOfferCard() = onViewOfferCard()

    /**
     * The page may send null, and it is passed on as null.
     */
    @JavascriptInterface
    fun error(message: String?) = onError(message)

    @JavascriptInterface
    fun showSignIn() = onShowSignIn()

    @JavascriptInterface
    fun updateLogin() = onUpdateLogin()

    @JavascriptInterface
    fun signOut() = onSignOut()

    /** [json] is a JSON string literal holding the queue's parameters. */
    @JavascriptInterface
    fun queueViewed(json: String) = didViewQueueIt(json)

    /** [json] holds the MFA parameters as they are. */
    @JavascriptInterface
    fun initMFA(json: String) = onInitMFA(json)

    /**
     * The appview* methods below only forward to the listener, which holds their callbacks.
     */
    @JavascriptInterface
    fun appviewLogPageView(json: String) = ticketWebViewListener.appviewLogPageView(json)

    @JavascriptInterface
    fun appviewLogAction(json: String) = ticketWebViewListener.appviewLogAction(json)

    @JavascriptInterface
    fun appviewShowSignIn(json: String) = ticketWebViewListener.appviewShowSignIn(json)

    /**
     * Takes no argument; the callback decides how to answer the page.
     */
    @JavascriptInterface
    fun appviewGetLoginStatus() = ticketWebViewListener.appviewGetLoginStatus()

    /** [json] is a JSON string literal holding the MFA parameters. */
    @JavascriptInterface
    fun appviewInitMFA(json: String) = ticketWebViewListener.appviewInitMFA(json)

    /** Hands the signed-in host token to the view model, which opens checkout or sets the login cookies. */
    internal fun doActionRequiresAuthentication(vm: PurchaseViewModel) =
        vm.setAccessToken(authRepository.getAuthData(AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN).orEmpty())
}
