/*
 * Implements the menu delegate by storing the website configuration, the optional favorites,
 * analytics and sharing listeners, the current event and a share URL. It turns menu clicks into
 * LiveData emissions and analytics calls. setMenuListeners should run before setData, because
 * setData posts the initial favorite state only if a favorites listener is already stored. Until
 * setData is called, favorite and share clicks do nothing, while info and calendar clicks still
 * emit.
 */
package com.dranotix.purchase.internal.ui.ticket.delegate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.action.TMPurchaseMenuItem
import com.dranotix.purchase.internal.ui.ticket.entity.MenuVisibility
import com.dranotix.purchase.internal.ui.ticket.mapper.MenuVisibilityMapper
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener

import kotlin.Unit

internal class MenuDelegateImpl(
    private val menuVisibilityMapper: MenuVisibilityMapper
) : MenuDelegate {

    override var memberInfo: MemberInfo? = null
    override var menuVisibility: MenuVisibility? = null
        /**
         * This stays null until setMenuListeners derives it from the configuration through the
         * mapper, and callers cannot assign it.
         */
        private set

    private var tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration? = null
    private var tmPurchaseFavoritesListener: TMPurchaseFavoritesListener? = null
    private var tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener? = null
    private var tmPurchaseSharingListener: TMPurchaseSharingListener? = null

    private val favoriteMutableLiveData = MutableLiveData<Boolean>()
    private val infoMutableLiveData = MutableLiveData<Unit>()
    private val calendarMutableLiveData = MutableLiveData<Unit>()
    private val shareMutableLiveData = MutableLiveData<String>()

    private var discoveryEvent: DiscoveryEvent? = null
    /**
     * Empty until setData runs; it is appended to the share message after a space.
     */
    private var shareUrl: String = ""

    override val favoriteLiveData: LiveData<Boolean>
        get() = favoriteMutableLiveData
    override val infoLiveData: LiveData<Unit>
        get() = infoMutableLiveData

    override val calendarLiveData: LiveData<Unit>
        get() = calendarMutableLiveData
    override val shareLiveData: LiveData<String>
        get() = shareMutableLiveData

    override fun setMenuListeners(
        tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration,
        tmPurchaseFavoritesListener: TMPurchaseFavoritesListener?,
        tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener?,
        tmPurchaseSharingListener: TMPurchaseSharingListener?
    ) {
        this.tmPurchaseWebsiteConfiguration = tmPurchaseWebsiteConfiguration
        this.tmPurchaseFavoritesListener = tmPurchaseFavoritesListener
        this.tmPurchaseUserAnalyticsListener = tmPurchaseUserAnalyticsListener
        this.tmPurchaseSharingListener = tmPurchaseSharingListener

        menuVisibility = menuVisibilityMapper.fromPurchaseWebsiteConfiguration(
            tmPurchaseWebsiteConfiguration
        )
    }

    override fun setData(discoveryEvent: DiscoveryEvent, url: String) {
        this.discoveryEvent = discoveryEvent
        this.shareUrl = url

        tmPurchaseFavoritesListener?.apply {
            // postValue allows this call from off the main thread, and observers receive the value
            // later on the main thread. memberInfo is read at this point, so setting it after
            // setData does not refresh this initial state.
            favoriteMutableLiveData.postValue(isEventInFavorites(discoveryEvent, memberInfo))
        }
    }

    override val shareText: String
        get() = discoveryEvent?.let { tmPurchaseSharingListener?.getShareTextForEvent(it) } ?: ""

    override fun onFavoriteMenuItemClicked() {
        discoveryEvent?.let { event ->
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(event, TMPurchaseMenuItem.FavoriteButton)
            tmPurchaseFavoritesListener?.apply {
                // The current state comes from the listener on each click rather than from the
                // cached LiveData value, so changes to favorites made elsewhere are respected.
                if (isEventInFavorites(event, memberInfo)) {
                    onEventRemovedFromFavorites(event, memberInfo) { isFavorite ->
                        favoriteMutableLiveData.value = !isFavorite
                    }
                } else {
                    onEventAddedInFavorites(event, memberInfo) { isFavorite ->
                        favoriteMutableLiveData.value = isFavorite
                    }
                }
            }
        }
    }

    override fun onInfoMenuItemClicked() {
        // The UI signal is emitted even when there is no event; only the analytics call needs one.
        infoMutableLiveData.value = Unit
        discoveryEvent?.apply {
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(this, TMPurchaseMenuItem.InfoButton)
        }
    }

    override fun onCalendarMenuItemClicked() {
        calendarMutableLiveData.value = Unit
        discoveryEvent?.apply {
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(this, TMPurchaseMenuItem.CalendarButton)
        }
    }

    override fun onShareMenuItemClicked() {
        discoveryEvent?.apply {
            // With share text "Great show" and URL "u", the message is "Great show u". With no
            // sharing listener it becomes " u", starting with a space.
            val shareMessage = (tmPurchaseSharingListener?.getShareTextForEvent(this) ?: "") + " " + shareUrl
            shareMutableLiveData.value = shareMessage
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(this, TMPurchaseMenuItem.ShareButton)
        }
    }
}
