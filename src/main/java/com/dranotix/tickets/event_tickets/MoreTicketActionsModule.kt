/*
 * Builds the "more ticket actions" header module for an event and opens the matching web page when
 * asked. build must run first: it stores the fragment and result launcher in lateinit fields that
 * openWebView reads. A tap on the header does not open anything directly. It dispatches
 * OnMoreTicketActionsClicked through MoreTicketActionsFlow, and whoever handles that event is
 * expected to call openWebView. That call builds an SSO URL with a Base64 deeplink and launches
 * the intent returned by the cookie resolver.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.moreticketactions.MoreTicketActionsCookieResolver
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent
import com.dranotix.tickets.moreticketactions.MoreTicketActionsFlow
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.toBase64Encoded

import kotlinx.coroutines.launch

class MoreTicketActionsModule(private val eventId: String) : TicketsSDKModule {

  /**
   * Assigned only in build; calling openWebView earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var intentActivityResultLauncher: ActivityResultLauncher<Intent>
  private lateinit var fragment: Fragment
  private lateinit var title: String
  private val cookieResolver = MoreTicketActionsCookieResolver()

  fun build(fragment: Fragment, intentActivityResultLauncher: ActivityResultLauncher<Intent>): ModuleBase {
    this.fragment = fragment
    this.intentActivityResultLauncher = intentActivityResultLauncher
    val moduleBase = ModuleBase(fragment.requireContext())

    title = moduleBase.resources.getString(R.string.tickets_more_tickets_actions)
    moduleBase.setLeftButtonText(title)
    setMargins(moduleBase)

    moduleBase.setLeftClickListener {
      // The coroutine runs in the fragment's lifecycleScope, so it is cancelled once that
      // lifecycle is destroyed.
      fragment.lifecycleScope.launch {
        MoreTicketActionsFlow.dispatch(MoreTicketActionsEvent.OnMoreTicketActionsClicked)
      }
    }

    return moduleBase
  }


  fun openWebView() {
    val baseUrl = generatedUrl()
    // Gives "&memberId=123" for member id "123", and an empty string when the id is null or blank.
    val memberId = UserInfoManager.getInstance(fragment.requireContext()).memberId?.takeIf { it.isNotBlank() }?.let { "&memberId=$it" } ?: ""

    // The whole deeplink, including its own ? and & parameters, is Base64-encoded into one value.
    // This keeps those parameters from merging with the SSO URL's query, which starts right after
    // "/sso?".
    val destinationUrl = "$baseUrl" +
      "deeplink=${"my-events/$eventId?flow=more-links&f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(fragment.requireContext())}$memberId".toBase64Encoded()}"

    intentActivityResultLauncher.launch(
      cookieResolver.openWebWithCookie(
        context = fragment.requireContext(),
        domain = TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
        baseURL = destinationUrl,
        ssoName = COOKIE_NAME
      )
    )
  }

  private fun generatedUrl(): String {
    // For team name "x" this yields the host-AM constant followed by "x/sso?".
    return "${TmxGlobalConstants.HOST_AM_TICKETMASTER}${CommonUtils.getTeamName(fragment.requireContext())}/sso?"
  }

  /**
   * Sets the top margin to zero on three views and keeps their other margins. The views are the
   * activity's external module container, the header card and the first button.
   */
  private fun setMargins(moduleBase: ModuleBase) {
    var params = (fragment.context as AppCompatActivity).findViewById<LinearLayout>(
      R.id.tickets_tickets_external_module_container
    ).layoutParams as MarginLayoutParams
    params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)

    params = moduleBase.findViewById<CardView>(R.id.tickets_module_header).layoutParams as MarginLayoutParams
    params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)

    params = moduleBase.getFirstButton().layoutParams as MarginLayoutParams
    params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
  }

  companion object {
    private const val COOKIE_NAME = "amsotc"
  }
}
