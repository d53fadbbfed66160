/*
 * Declares the menu contract for the ticket screen. Configuration and optional listeners arrive
 * through setMenuListeners, and the current event and its URL arrive through setData. Each click
 * handler reports its outcome through the LiveData streams that the UI observes.
 */
package com.dranotix.purchase.internal.ui.ticket.delegate

import androidx.lifecycle.LiveData

import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.internal.ui.ticket.entity.MenuVisibility
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener

import kotlin.Unit

internal interface MenuDelegate {

    var memberInfo: MemberInfo?
    val menuVisibility: MenuVisibility?
    val favoriteLiveData: LiveData<Boolean>
    /**
     * Unit streams carry no payload, so each emission is itself the signal that the matching item
     * was clicked.
     */
    val infoLiveData: LiveData<Unit>
    val calendarLiveData: LiveData<Unit>
    val shareLiveData: LiveData<String>
    val shareText: String

    fun setMenuListeners(
        tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration,
        tmPurchaseFavoritesListener: TMPurchaseFavoritesListener?,
        tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener?,
        tmPurchaseSharingListener: TMPurchaseSharingListener?
    )

    /**
     * url is the link that the implementation appends to the share message.
     */
    fun setData(discoveryEvent: DiscoveryEvent, url: String)

    fun onFavoriteMenuItemClicked()

    fun onInfoMenuItemClicked()

    fun onCalendarMenuItemClicked()

    fun onShareMenuItemClicked()
}
