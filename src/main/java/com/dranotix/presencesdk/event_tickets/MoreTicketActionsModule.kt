package com.dranotix.presencesdk.event_tickets

import android.content.Context
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.presencesdk.util.TmxWebUriHelper

/**
 * This class is responsible to create the More Ticket Actions Module of Presence SDK
 *
 * Sample Usage of this module:
 *
 * MoreTicketActionsModule(context,event.getId()).build()
 *
 */
class MoreTicketActionsModule {

  /**
   * It is used to provide the context to create the view
   */
  private val context: Context

  /**
   * It is used to provide the info of event id for which view is being created
   */
  private val eventId: String

  /**
   * title of the button
   */
  private lateinit var title: String

  /**
   * Constructor to provide the context to build the view
   */
  constructor(context: Context, eventId: String) {
    // The context is also used later to open the web view and read the config, so it is kept for
    // the module's lifetime.
    this.context = context
    this.eventId = eventId
  }

  /**
   * Actual method that will build and return the view
   */
  fun build(): ModuleBase {

    val moreTicketActionBase = ModuleBase(context)

    // Title is read here and reused as the web view title. launchInternalWebSite must only run
    // after build() has initialised it.
    title = moreTicketActionBase.resources.getString(R.string.presence_sdk_more_tickets_actions)
    moreTicketActionBase.setLeftButtonText(title)
    moreTicketActionBase.setLeftClickListener {
      launchInternalWebSite()
    }

    return moreTicketActionBase
  }

  private fun launchInternalWebSite() {
    val url = generatedUrl()
    TmxWebUriHelper.openWebUriWebView(
      context,
      url,
      title
    )
  }

  private fun generatedUrl(): String {
    val configManager = ConfigManager.getInstance(context)
    val teamConsumerKey = configManager.getTeamConsumerKey()
    var teamKey = ""
    if (teamConsumerKey != null) {
      if(teamConsumerKey.contains(".sdk")) {
        // Keeps the part before the first dot, so "team.sdk.key" gives "team/".
        teamKey = teamConsumerKey.split(".")[0] + "/"
      }
    }
    // Any locale containing "fr" maps to "fr-ca", and every other locale, or none, maps to "en".
    val locale = configManager.getLocale()
    var localeRegion = "en"
    if (locale != null) {
      localeRegion = if (locale.contains("fr")) {
        "fr-ca"
      } else "en"
    }
    // Without a team key my-events follows the host directly; a team key already ends in "/".
    return "https://am.portal.example/" + teamKey +
        "my-events/" + eventId + "?flow=more-links&f_appview=true&f_appview_version=6&lang_code=" + localeRegion
  }
}
