/*
 * Holds the menu state for one screen and turns menu clicks into LiveData updates and listener
 * callbacks. setMenuListeners stores the optional website configuration and listeners and maps the
 * configuration to a MenuVisibility. setDiscoveryAbstractData then stores the entity and seeds the
 * favorite stream. The favorite and share handlers do nothing until an entity is stored, and
 * listener calls are skipped while a listener is null. Clicks and async callbacks update the
 * streams with postValue, but the initial favorite state is set synchronously with value.
 */
package com.dranotix.prepurchase.discovery.delegate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration
import com.dranotix.prepurchase.action.TMPrePurchaseMenuItem
import com.dranotix.prepurchase.discovery.entity.MenuVisibility
import com.dranotix.prepurchase.listener.TMPrePurchaseFavoritesListener
import com.dranotix.prepurchase.listener.TMPrePurchaseSharingListener
import com.dranotix.prepurchase.listener.TMPrePurchaseUserAnalyticsListener
import com.dranotix.prepurchase.viewmodel.mapper.MenuVisibilityMapper

internal class MenuDelegateImpl(private val menuVisibilityMapper: MenuVisibilityMapper) : MenuDelegate {

    private var discoveryAbstractEntity: DiscoveryAbstractEntity? = null
    private var _menuVisibility: MenuVisibility? = null
    override val menuVisibility : MenuVisibility? get() = _menuVisibility

    private var tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration? = null
    private var tmPurchaseFavoritesListener: TMPrePurchaseFavoritesListener? = null
    private var tmPurchaseSharingListener: TMPrePurchaseSharingListener? = null
    private var tmPurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener? = null

    private val favoriteMutableLiveData = MutableLiveData<Boolean>()
    override val favoriteLiveData : LiveData<Boolean> get() = favoriteMutableLiveData

    private val shareMutableLiveData = MutableLiveData<String>()
    override val shareLiveData : LiveData<String> get() = shareMutableLiveData

    private val searchMutableLiveData = MutableLiveData<Unit>()
    override val searchLiveData: LiveData<Unit> get() = searchMutableLiveData

    private val menuVisibilityMutableLiveData = MutableLiveData<Boolean>()
    override val menuVisibilityLiveData: LiveData<Boolean> get() = menuVisibilityMutableLiveData

    private var shareUrl: String = ""

    override fun setMenuListeners(
        tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration?,
        tmPrePurchaseFavoritesListener: TMPrePurchaseFavoritesListener?,
        tmPrePurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener?,
        tmPrePurchaseSharingListener: TMPrePurchaseSharingListener?
    ) {
        this.tmPrePurchaseWebsiteConfiguration = tmPrePurchaseWebsiteConfiguration
        this.tmPurchaseFavoritesListener = tmPrePurchaseFavoritesListener
        this.tmPurchaseUserAnalyticsListener = tmPrePurchaseUserAnalyticsListener
        this.tmPurchaseSharingListener = tmPrePurchaseSharingListener
        _menuVisibility =
            menuVisibilityMapper.fromPurchaseWebsiteConfiguration(tmPrePurchaseWebsiteConfiguration)
    }


    override fun setDiscoveryAbstractData(
        discoveryAbstractEntity: DiscoveryAbstractEntity,
        url: String,
        tmMemberInfo: MemberInfo?
    ) {
        this.discoveryAbstractEntity = discoveryAbstractEntity
        shareUrl = url
        // The favorite stream is seeded only when a favorites listener exists, so setMenuListeners
        // must run first for the initial state to appear. Assigning value requires the main
        // thread.
        tmPurchaseFavoritesListener?.let {
            favoriteMutableLiveData.value = it.isAbstractEntityInFavorites(
                discoveryAbstractEntity,
                tmMemberInfo
            )
        }
    }

    override val discoveryAbstractData: DiscoveryAbstractEntity? get() = discoveryAbstractEntity

    override fun updateMenuVisibility(isVisible: Boolean) {
        // postValue may be called from any thread and delivers on the main thread later. If
        // several calls come before delivery, only the last value is kept.
        menuVisibilityMutableLiveData.postValue(isVisible)
    }

    /**
     * Returns an empty string when no entity is stored, no sharing listener is set, or the
     * listener returns null.
     */
    override fun getShareText() =
        discoveryAbstractEntity?.let {
            tmPurchaseSharingListener?.getShareTextForArtistOrVenue(it)
        } ?: ""

    override fun onFavoriteMenuItemClicked(tmMemberInfo: MemberInfo?) {
        discoveryAbstractEntity?.let { entity ->
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(
                entity,
                TMPrePurchaseMenuItem.FavoriteButton
            )
            tmPurchaseFavoritesListener?.let {
                // The click toggles membership, which is checked when the click happens. When a
                // removal succeeds, false is posted because the entity is no longer a favorite; a
                // failed removal posts true, so it stays marked. An add posts its success value
                // directly.
                if (it.isAbstractEntityInFavorites(entity, tmMemberInfo)) {
                    it.onAbstractEntityRemovedFromFavorites(entity, tmMemberInfo) { success ->
                        favoriteMutableLiveData.postValue(!success)
                    }
                } else {
                    it.onAbstractEntityAddedInFavorites(entity, tmMemberInfo) { success ->
                        favoriteMutableLiveData.postValue(success)
                    }
                }
            }
        }
    }

    override fun onShareMenuItemClicked() {
        discoveryAbstractEntity?.let {
            // Text and URL are joined by two spaces. With no sharing listener the text part is
            // empty.
            val shareFormat =
                "${getShareText()}  ${discoveryAbstractEntity?.shareURL}"
            shareMutableLiveData.postValue(shareFormat)
            // Analytics runs only when an entity is stored, and only after the share text has been
            // posted.
            tmPurchaseUserAnalyticsListener?.onMenuItemSelected(
                it,
                TMPrePurchaseMenuItem.ShareButton
            )
        }
    }

    /**
     * The Unit payload works as a one-shot signal, so observers react to the emission and not to
     * its value.
     */
    override fun onSearchItemClicked() {
        searchMutableLiveData.postValue(Unit)
    }
}
