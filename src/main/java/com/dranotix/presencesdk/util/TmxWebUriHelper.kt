/*
 * Starts TmxWebViewActivity with a url and an optional title from any kind of context.
 */
package com.dranotix.presencesdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dranotix.presencesdk.web.TmxWebViewActivity

object TmxWebUriHelper {
    /** Opens the url in the SDK's web screen. */
    fun openWebUriWebView(context: Context, url: String, title: String?) {
        val intent = Intent(context, TmxWebViewActivity::class.java)
            .putExtra(TmxWebViewActivity.EXTRA_URL, url)
            .putExtra(TmxWebViewActivity.EXTRA_TITLE, title)
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
