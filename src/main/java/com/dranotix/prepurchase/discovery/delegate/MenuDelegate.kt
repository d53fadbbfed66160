/*
 * Declares the menu contract for a screen. Favorite state, share text, search requests and menu
 * visibility come out as read-only LiveData streams. Listener wiring, the current entity and click
 * events go in. Listeners are passed once through setMenuListeners and entity data later through
 * setDiscoveryAbstractData. The click methods then report their results back through the streams.
 */
package com.dranotix.prepurchase.discovery.delegate

import androidx.lifecycle.LiveData
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration
import com.dranotix.prepurchase.discovery.entity.MenuVisibility
import com.dranotix.prepurchase.listener.TMPrePurchaseFavoritesListener
import com.dranotix.prepurchase.listener.TMPrePurchaseSharingListener
import com.dranotix.prepurchase.listener.TMPrePurchaseUserAnalyticsListener

internal interface MenuDelegate {

    val favoriteLiveData : LiveData<Boolean>
    val shareLiveData : LiveData<String>
    val searchLiveData : LiveData<Unit>
    val menuVisibilityLiveData : LiveData<Boolean>
    val menuVisibility: MenuVisibility?
    val discoveryAbstractData : DiscoveryAbstractEntity?
    fun setMenuListeners(tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration?,
                         tmPrePurchaseFavoritesListener: TMPrePurchaseFavoritesListener?,
                         tmPrePurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener?,
                         tmPrePurchaseSharingListener: TMPrePurchaseSharingListener?)
    fun setDiscoveryAbstractData(
        discoveryAbstractEntity: DiscoveryAbstractEntity,
        url: String,
        tmMemberInfo: MemberInfo?
    )
    fun updateMenuVisibility(isVisible : Boolean)

    fun onFavoriteMenuItemClicked(tmMemberInfo: MemberInfo?)
    fun onShareMenuItemClicked()
    fun onSearchItemClicked()
    fun getShareText() : String
}
