/*
 * Builds the sign-in form and its branding. The title is coloured with the header colour, and the
 * sign-in button with the branding colour. Sign-in runs TMLoginApi.login in the view's lifecycle
 * scope and either replaces this screen with TmxEventListView or shows the refusal text. The
 * account-option button opens a forgot-password or sign-up page in the web screen, and every login
 * event is dispatched for BackendName.HOST.
 */
package com.dranotix.presencesdk.login

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dranotix.presencesdk.PresenceSDK
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.network.PresenceSdkHosts
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil
import com.dranotix.presencesdk.util.TmxWebUriHelper
import kotlinx.coroutines.launch

/** The login screen; a sign-in replaces it with the event list, cancel just closes it. */
class TmxLoginView : Fragment(R.layout.presence_sdk_login) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        val config = ConfigManager.getInstance(context)
        val notifier = TmxLoginNotifier.getInstance()
        val email = view.findViewById<EditText>(R.id.presence_sdk_login_email)
        val password = view.findViewById<EditText>(R.id.presence_sdk_login_password)
        val error = view.findViewById<TextView>(R.id.presence_sdk_login_error)
        val signIn = view.findViewById<Button>(R.id.presence_sdk_login_sign_in)
        val progress = view.findViewById<View>(R.id.presence_sdk_login_progress)
        view.findViewById<TextView>(R.id.presence_sdk_login_title).apply {
            text = getString(R.string.presence_sdk_login_title, config.getTeamName())
            val header = PresenceSdkBrandingColor.getHeaderColor(context)
            setBackgroundColor(header)
            // The title's text colour follows the header colour's luminance, giving black on light
            // headers and white on dark ones.
            setTextColor(PresenceSdkThemeUtil.themeFor(header).color)
        }
        // With quick login, the field is prefilled with the last email that completed a full
        // sign-in.
        if (config.isQuickLogin()) email.setText(UserInfoManager.getInstance(context).lastEmail)
        signIn.backgroundTintList = ColorStateList.valueOf(PresenceSdkBrandingColor.getBrandingColor(context))
        signIn.setTextColor(PresenceSdkThemeUtil.getTheme(context).color)
        signIn.setOnClickListener {
            // The button stays disabled until the request returns, so a second tap cannot start
            // another sign-in.
            signIn.isEnabled = false
            progress.visibility = View.VISIBLE
            error.visibility = View.GONE
            viewLifecycleOwner.lifecycleScope.launch {
                val refusal = TMLoginApi.login(context, email.text.toString(), password.text.toString())
                signIn.isEnabled = true
                progress.visibility = View.GONE
                if (refusal == null) {
                    // id is the container this fragment sits in. commitAllowingStateLoss avoids an
                    // exception when the activity's state was saved while the request ran.
                    parentFragmentManager.beginTransaction().replace(id, TmxEventListView()).commitAllowingStateLoss()
                } else {
                    // The refusal is the service's message, the HTTP status, a connection error,
                    // or "No access token".
                    error.text = refusal
                    error.visibility = View.VISIBLE
                }
            }
        }
        // The option is read once when the view is built, and both the label and the page depend
        // on it.
        val forgot = PresenceSDK.getPresenceSDK(context).loginAccountOption == PresenceSDK.LoginAccountOption.FORGOT_PASSWORD
        view.findViewById<Button>(R.id.presence_sdk_login_account_option).apply {
            setText(if (forgot) R.string.presence_sdk_forgot_password else R.string.presence_sdk_create_account)
            setOnClickListener {
                // Only the forgot-password option reports an event; sign-up does not.
                if (forgot) notifier.dispatch { it.onLoginForgotPasswordClicked(BackendName.HOST) }
                // The page is built on the sign-in host with the team's consumer key and whatever
                // email has been typed. appendQueryParameter encodes both values.
                val page = Uri.parse(PresenceSdkHosts.auth).buildUpon().appendPath(if (forgot) "forgot-password" else "signup")
                    .appendQueryParameter("hostKey", config.getTeamConsumerKey()).appendQueryParameter("email", email.text.toString())
                // The button's own label becomes the web screen's title.
                TmxWebUriHelper.openWebUriWebView(context, page.build().toString(), text.toString())
            }
        }
        view.findViewById<Button>(R.id.presence_sdk_login_cancel).setOnClickListener {
            // The cancel is reported before the removal. This screen leaves without being added to
            // the back stack.
            notifier.dispatch { it.onLoginCancelled(BackendName.HOST) }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        // This is dispatched last, once every control is set up.
        notifier.dispatch { it.onLoginWindowDidDisplay(BackendName.HOST) }
    }
}
