/*
 * Shows the device verification page in a web view and turns the redirect it ends on into an
 * activity result: the token on success, otherwise an error. The screen then closes.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import com.dranotix.authenticationsdk.internal.ui.components.ComposeWebView

/** The device verification page; its redirect carries the verified device token, or the error. */
internal class MFAScreen : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing URL extra loads an empty string, and false keeps the existing cookies.
        setContent { ComposeWebView(this, intent.getStringExtra(URL).orEmpty(), false) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This runs when the web view's redirect relaunches this activity, and the token's
        // presence decides the result.
        val token = intent?.data?.getQueryParameter("device_token")
        if (token != null) {
            setResult(RESULT_OK, Intent().putExtra("DEVICE_VERIFIED_TOKEN", token))
        } else {
            // Without device_token the result is RESULT_CANCELED, carrying the redirect's error
            // parameter or "unverified" when that is also missing.
            setResult(RESULT_CANCELED, Intent().putExtra("MFA_ERROR", intent?.data?.getQueryParameter("error") ?: "unverified"))
        }
        finish()
    }

    companion object {
        const val URL = "MFA_URL"
    }
}
