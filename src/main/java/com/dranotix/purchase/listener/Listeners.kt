/*
 * Callback interfaces a host app implements to follow the purchase flow: navigation and closing,
 * page errors and the page's own analytics, the user's steps from ticket selection to checkout,
 * favorites, and sharing. Most methods take the DiscoveryEvent or URL they concern rather than
 * relying on state kept by the listener.
 */
package com.dranotix.purchase.listener

import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.purchase.action.TMPurchaseMenuItem
import com.dranotix.purchase.action.TMPurchaseSubPage
import com.dranotix.purchase.action.TMTicketSelectionEndReason
import java.net.URL

interface TMPurchaseNavigationListener {
    fun errorOnEventDetailsPage(e: Exception)
    fun onPurchaseClosed()
}

/** Page loads and the page's own analytics (page views and user actions, as flattened JSON). */
interface TMPurchaseWebAnalyticsListener {
    /**
     * Both page error callbacks carry the failing URL with the exception, so a load failure and an
     * error raised by the loaded page can be told apart.
     */
    fun errorOnPageLoad(url: URL, e: Exception)
    fun errorOnWebpage(url: URL, e: Exception)
    fun onWebpageReportedUALPageView(pageView: Map<String, Any?>)
    fun onWebpageReportedUALUserAction(action: Map<String, Any?>)
}

interface TMPurchaseUserAnalyticsListener {
    fun onTicketSelectionStarted(event: DiscoveryEvent)
    fun onTicketSelectionFinished(event: DiscoveryEvent, reason: TMTicketSelectionEndReason)
    fun onSubPageOpened(event: DiscoveryEvent, subPage: TMPurchaseSubPage)
    fun onMenuItemSelected(event: DiscoveryEvent, menuItem: TMPurchaseMenuItem)
    fun onCheckoutStarted(event: DiscoveryEvent)
}

/** The callbacks take the outcome: added, respectively removed. */
interface TMPurchaseFavoritesListener {
    /**
     * Answers synchronously with a Boolean, unlike adding and removing, which report their outcome
     * through the callback; memberInfo may be null.
     */
    fun isEventInFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?): Boolean
    fun onEventAddedInFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?, callback: (Boolean) -> Unit)
    fun onEventRemovedFromFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?, callback: (Boolean) -> Unit)
}

interface TMPurchaseSharingListener {
    fun getShareTextForEvent(event: DiscoveryEvent): String
}
