/*
 * Builds intents that open account-manager web flows such as transfer, sell or listing edits for
 * one event. The SSO base URL is computed once, when the object is constructed, from the team
 * name. Each openWebWithCookie call then assembles a deeplink, Base64-encodes it and passes it
 * with the cookie name to CookieResolver.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent

import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.CookieResolver
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.toBase64Encoded

class NAMWebPageSettings(private val context: Context) {

  companion object {
    private const val IOMEDIA_CLIENT = "iomedia3"
    private const val COOKIE_NAME = "amsotc"
    private val cookieResolver = CookieResolver()
  }

  enum class NAMFlow(val action: String) {
    /**
     * Each action string becomes the flow query value of the deeplink.
     */
    TRANSFER("transfer"),
    SELL("sell"),
    SEAT_UPGRADE("seatupgrade"),
    EDIT_LISTING("editListing"),
    CANCEL_POSTING("cancelPosting")
  }

  private val client = CommonUtils.getTeamName(context)
  /**
   * This must stay declared after client, because getHostAMEndpoint reads client during
   * initialization.
   */
  private val baseUrl: String = "${getHostAMEndpoint()}$client/sso?"

  fun openWebWithCookie(
    eventId: String,
    postingId: String? = null,
    flow: NAMFlow
  ): Intent {
    val memberId = UserInfoManager.getInstance(context).memberId?.takeIf { it.isNotBlank() }?.let { "&memberId=$it" } ?: ""
    // With flow SELL, posting id "p1" and locale fr-CA, the text
    // "fr-ca/my-events/E?flow=sell&postingId=p1&f_appview=true..." is encoded.
    val destinationUrl =
      "${appendFrenchLocaleIfNeeded()}my-events/$eventId?flow=${flow.action.appendPostingIdIfNeeded(postingId)}&f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(
        context
      )}$memberId".toBase64Encoded()

    return cookieResolver.openWebWithCookie(
      context = context,
      domain = TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
      baseURL = "${baseUrl}deeplink=$destinationUrl",
      ssoName = COOKIE_NAME
    )
  }

  /**
   * A null postingId leaves the flow string unchanged.
   */
  private fun String.appendPostingIdIfNeeded(postingId: String?) = postingId?.let {
    "$this&postingId=$it"
  } ?: this

  private fun appendFrenchLocaleIfNeeded() =
    if (LocaleHelper.getLocaleForWeb(context).equals("fr-CA", true)) "fr-ca/"
    else ""

  /**
   * Uses the production endpoint for the iomedia3 client, otherwise the default host.
   */
  private fun getHostAMEndpoint(): String =
    if (client.contains(IOMEDIA_CLIENT, true))
      TmxGlobalConstants.getHostAmTicketmasterProdEndpoint()
    else
      TmxGlobalConstants.HOST_AM_TICKETMASTER
}
