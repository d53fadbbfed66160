package com.dranotix.mobile.discovery.unified

import android.webkit.WebView
import com.google.gson.JsonParser

/** Native-to-page calls of the unified page interface, and the MFA parameters the page sends. */
object UnifiedWebViewUtil {
    /** The entries of the page's MFA JSON (strings as text, objects as JSON); empty for blank or invalid JSON. */
    fun getMfaParams(json: String): Map<String, Any?> = runCatching {
        // A JSON array or invalid text throws inside runCatching and so gives the empty map.
        // Numbers and booleans come back as text, so {"n":1} gives "1".
        JsonParser.parseString(json).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else if (value.isJsonNull) null else value.toString()
        }
    }.getOrDefault(emptyMap())

    /**
     * evaluateJavascript must run on the UI thread; the token is escaped so it stays inside the
     * quoted JS string.
     */
    fun appviewMfaCompletedSuccess(webView: WebView, deviceToken: String) =
        webView.evaluateJavascript("appviewMfaCompletedSuccess('${deviceToken.escaped()}')", null)

    fun appviewMfaCompletedFailure(webView: WebView, error: String) =
        webView.evaluateJavascript("appviewMfaCompletedFailure('${error.escaped()}')", null)

    fun appviewLoginStatusUpdated(webView: WebView, isLoggedIn: Boolean) =
        webView.evaluateJavascript("appviewLoginStatusUpdated($isLoggedIn)", null)

    /**
     * Backslashes are doubled first, because escaping quotes first would double the backslash just
     * added. For example, it's becomes it\'s.
     */
    private fun String.escaped() = replace("\\", "\\\\").replace("'", "\\'")
}
