package com.dranotix.prepurchase.unified

import com.dranotix.prepurchase.analytics.UnifiedAnalyticsListener

/**
 * One object receives both the page's login calls and its analytics.
 */
interface UnifiedWebListener : UnifiedAnalyticsListener {
    fun onShowSignIn(json: String)

    fun onShowSignIn()

    fun onUpdateLogin()

    fun onLoginStatusRequested()

    fun onInitMFA(json: String)
}

/** Marks a WebView that hosts the unified page interface. */
interface UnifiedWebView
