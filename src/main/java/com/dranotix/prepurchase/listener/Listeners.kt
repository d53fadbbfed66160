/*
 * Callback interfaces a host implements to serve the pre-purchase screen: navigation, web and user
 * analytics, favourites, sharing and the country picker. Every method is abstract except
 * onMenuDismissed, which defaults to doing nothing.
 */
package com.dranotix.prepurchase.listener

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.action.TMPrePurchaseMenuItem
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.discovery.entity.UALPageView
import com.dranotix.prepurchase.discovery.entity.UALUserAction
import java.net.URL

interface TMPrePurchaseNavigationListener {
    fun onPrePurchaseClosed()

    fun openEventDetailsPage(discoveryAbstractData: DiscoveryAbstractEntity?, discoveryEvent: DiscoveryEvent)

    /** The page asks for the user's location; answer through `callback` (null: none). */
    fun onDidRequestCurrentLocation(market: TMMarketDomain, callback: (Location?) -> Unit)

    fun onDidUpdateCurrentLocation(market: TMMarketDomain, location: Location)
}

interface TMPrePurchaseWebAnalyticsListener {
    fun onLoadingPage(url: URL)

    /** `duration` is the load time in whole seconds. */
    fun onPageLoadComplete(url: URL, duration: Long)

    fun onWebpageReportedUALPageView(pageView: UALPageView)

    fun onWebpageReportedUALUserAction(userAction: UALUserAction)

    fun errorOnWebpage(url: URL, error: Exception)
}

interface TMPrePurchaseUserAnalyticsListener {
    fun openURLNotSupported(url: String)

    fun onMenuItemSelected(abstractEntity: DiscoveryAbstractEntity, menuItem: TMPrePurchaseMenuItem)
}

interface TMPrePurchaseFavoritesListener {
    /**
     * Answered synchronously, unlike adding and removing, which report back through completion.
     */
    fun isAbstractEntityInFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?): Boolean

    /** Call `completion` with whether the entity was added. */
    fun onAbstractEntityAddedInFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?, completion: (Boolean) -> Unit)

    /** Call `completion` with whether the entity was removed. */
    fun onAbstractEntityRemovedFromFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?, completion: (Boolean) -> Unit)
}

interface TMPrePurchaseSharingListener {
    fun getShareTextForArtistOrVenue(abstractEntity: DiscoveryAbstractEntity): String?
}

interface TMPrePurchaseCountrySelectorListener {
    fun onCountryPickerOpened()

    fun onCountryPickerDialogDismissed()
}

interface TMPrePurchaseDropDownClickListener {
    fun onMenuItemClicked(marketDomain: TMMarketDomain)

    /**
     * Optional to implement, since the default body is empty.
     */
    fun onMenuDismissed() {}
}
