/*
 * Turns callbacks from an embedded discovery web page into LiveData emissions for UI observers.
 * Each callback logs through Timber and then either posts to one of six private MutableLiveData
 * streams, each exposed read-only through an overridden property, or does nothing more. Navigation
 * and command-like events go on the discovery-state stream as a state paired with a URL, title or
 * empty string, wrapped in SingleLiveDataValue. Toolbar, search and share-button visibility, web
 * errors, analytics maps and location updates each use their own stream. All emissions use
 * postValue, so callbacks may arrive on any thread and observers receive them on the main thread.
 */
package com.dranotix.prepurchase

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dranotix.discoveryapi.utils.SingleLiveDataValue
import com.dranotix.discoveryapi.utils.isVenue
import com.dranotix.prepurchase.action.TMAnalyticsState
import com.dranotix.prepurchase.action.TMDiscoveryState
import com.dranotix.prepurchase.data.ArraySupportedUrl
import com.dranotix.prepurchase.data.Error
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.data.Search
import com.dranotix.prepurchase.data.SearchSuggestion
import com.dranotix.prepurchase.data.cart.Cart
import com.dranotix.prepurchase.data.transaction.Product
import com.dranotix.prepurchase.data.transaction.Transaction
import com.dranotix.prepurchase.util.DiscoveryUtils

import timber.log.Timber

class TMDiscoveryListenerImpl : TMDiscoveryListener {

    /**
     * Carries the state together with a string payload: a URL for page and navigation states, a
     * title for UpdateTitle, and an empty string when the state needs no data.
     */
    private val discoveryStateMutableLiveData = MutableLiveData<SingleLiveDataValue<Pair<TMDiscoveryState, String>>>()

    private val loadEventMutableLiveData = MutableLiveData<String>()

    /**
     * Pairs the UI element or mode a flag applies to with the flag, for example MenuVisibility
     * with true when the share button should show.
     */
    private val visibilityMutableLiveData = MutableLiveData<Pair<TMDiscoveryState, Boolean>>()

    /**
     * Holds a message and an error code; the code is 0 when the error came from didPresentError or
     * when the WebView error was null.
     */
    private val webErrorMutableLiveData = MutableLiveData<Pair<String, Int>>()

    private val webAnalyticsMutableLiveData = MutableLiveData<Pair<TMAnalyticsState, Map<String, String>>>()

    private val locationUpdateMutableLiveData = MutableLiveData<Location>()

    override val discoveryStateLiveData: LiveData<SingleLiveDataValue<Pair<TMDiscoveryState, String>>> get() = discoveryStateMutableLiveData

    override val loadEventLiveData: LiveData<String> get() = loadEventMutableLiveData

    override val visibilityLiveData: LiveData<Pair<TMDiscoveryState, Boolean>> get() = visibilityMutableLiveData

    override val webErrorLiveData: LiveData<Pair<String, Int>> get() = webErrorMutableLiveData

    override val webAnalyticsLiveData: LiveData<Pair<TMAnalyticsState, Map<String, String>>> get() = webAnalyticsMutableLiveData

    override val locationUpdateLiveData: LiveData<Location> get() = locationUpdateMutableLiveData

    override fun didSetSupportedUrls(urls: ArraySupportedUrl) {
        Timber.i("TMDiscoveryListener: Did Set SupportedURLs: $urls")
        // Only the supportedUrl list is handed to DiscoveryUtils to build the URL matcher; nothing
        // is posted to observers here.
        DiscoveryUtils.createSupportedUrlMatcher(urls.supportedUrl)
    }

    override fun didLoadEvent(eventId: String) {
        Timber.i("TMDiscoveryListener: Did Load Event: $eventId")
        loadEventMutableLiveData.postValue(eventId)
    }

    override fun didLoadHome(url: String) {
        Timber.i("TMDiscoveryListener: Did Load Home $url")
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.BrowsingDiscovery, url)))
    }

    override fun didLoadNonHome(url: String) {
        Timber.i("TMDiscoveryListener: Did Load Details Page $url")
        // Any URL that isVenue rejects is treated as an artist details page, so there is no third
        // category for other non-home pages.
        val state = if (url.isVenue()) TMDiscoveryState.BrowsingVenueDetailsPage else TMDiscoveryState.BrowsingArtistDetailsPage
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(state, url)))
    }

    override fun didShowSearch() {
        Timber.i("TMDiscoveryListener: Show Search Hide Tooolbar")
        // Showing search posts two entries to the same stream in this order: the toolbar flag
        // first, then the search flag, both false.
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.ToolbarVisibility, false))
        Timber.i("DiscoveryListener: Show Search Hide Tooolbar")
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.BrowsingSearch, false))
    }

    override fun didDismissSearch() {
        Timber.i("TMDiscoveryListener: Dismissed Search Show Toolbar")
        // Mirrors didShowSearch with both flags set to true, again toolbar first and search
        // second.
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.ToolbarVisibility, true))
        Timber.i("DiscoveryListener: Dismissed Search Show Toolbar")
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.BrowsingSearch, true))
    }

    override fun didLaunchExternalUrl(url: String) {
        Timber.i("TMDiscoveryListener: Did Launch External URL $url")
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.ExternalURL, url)))
    }

    override fun didRequestSignIn() {
        Timber.i("TMDiscoveryListener: Did Request Signin")
        // LoginRequested carries no data, so an empty string fills the payload slot of the pair.
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.LoginRequested, "")))
    }

    override fun didSignOut() {
        Timber.i("TMDiscoveryListener: Did Sign Out")
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.SignOut, "")))
    }

    override fun didRequestCurrentLocation() {
        Timber.i("TMDiscoveryListener: Did Request Current Location")
        // Only the request goes on the state stream; a resolved location arrives separately
        // through didUpdateCurrentLocation on the location stream.
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.GetCurrentLocation, "")))
    }

    override fun didUpdateCurrentLocation(location: Location) {
        Timber.i("TMDiscoveryListener: Did Update Current Location: $location")
        locationUpdateMutableLiveData.postValue(location)
    }

    override fun didSetTitle(title: String) {
        Timber.i("TMDiscoveryListener: Set Title $title")
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.UpdateTitle, title)))
    }

    override fun didPresentError(error: Error) {
        Timber.i("TMDiscoveryListener: Did Present Error: $error")
        // Error supplies only a message, so the code slot is filled with 0.
        webErrorMutableLiveData.postValue(Pair(error.error, 0))
    }

    override fun didSearchWith(query: Search) {
        // Search queries are logged but not forwarded to any stream.
        Timber.i("TMDiscoveryListener: Did search with: $query")
    }

    override fun didSelectSearchSuggestion(suggestion: SearchSuggestion) {
        Timber.i("TMDiscoveryListener: Select Search Suggetion: $suggestion")
    }

    override fun showShareButton() {
        Timber.i("TMDiscoveryListener: Show Share Button")
        // The share button is reported under MenuVisibility, so observers toggle it through the
        // same pair type used for the toolbar.
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.MenuVisibility, true))
    }

    override fun hideShareButton() {
        Timber.i("TMDiscoveryListener: Hide Share Button")
        visibilityMutableLiveData.postValue(Pair(TMDiscoveryState.MenuVisibility, false))
    }

    override fun onWebViewError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Timber.i("TMDiscoveryListener: onWebViewError: $error")
        // String templating turns a null error into the text "null", and the elvis operator gives
        // code 0, so a null error still posts an entry.
        webErrorMutableLiveData.postValue(Pair("$error", error?.errorCode ?: 0))
    }

    override fun onPageStarted(url: String) {
        Timber.i( "TMDiscoveryListener: onPageStarted ")
        // Page start and finish go on the state stream with the URL, letting observers react to
        // loading boundaries.
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.PageStarted, url)))
    }

    override fun onPageFinished(url: String) {
        Timber.i("TMDiscoveryListener: onPageFinished")
        discoveryStateMutableLiveData.postValue(SingleLiveDataValue(Pair(TMDiscoveryState.PageFinished, url)))
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // Logged only; no state is posted when a page commit becomes visible.
        Timber.i("TMDiscoveryListener: onPageCommitVisible")
    }

    override fun didViewPage(pageView: Map<String, String>) {
        Timber.i("TMDiscoveryListener: didViewPage: $pageView")
        // Page views and actions share one analytics stream; the TMAnalyticsState tag tells
        // observers which kind the map describes.
        webAnalyticsMutableLiveData.postValue(Pair(TMAnalyticsState.ViewPage, pageView))
    }

    override fun didPerformActionWith(action: Map<String, String>) {
        Timber.i("TMDiscoveryListener:didPerformActionWith: $action ")
        webAnalyticsMutableLiveData.postValue(Pair(TMAnalyticsState.PerformAction, action))
    }

    override fun didTransaction(transaction: Transaction, products: MutableList<Product>, customAttributes: Map<String, String>) {
        // Transaction and cart callbacks only log; their products and attributes are not
        // forwarded.
        Timber.i("TMDiscoveryListener: didTransaction ")
    }

    override fun didAddToCart(cart: Cart, products: MutableList<Product>, customAttributes: Map<String, String>) {
        Timber.i("TMDiscoveryListener: didAddToCart")
    }

    override fun onShowSignIn(json: String) {
        // The sign-in, login-status and MFA callbacks below only log; sign-in requests reach
        // observers through didRequestSignIn instead.
        Timber.i("TMDiscoveryListener: onShowSignIn JSON: $json")
    }

    override fun onShowSignIn() {
        Timber.i("TMDiscoveryListener: onShowSignIn")
    }

    override fun onUpdateLogin() {
        Timber.i("TMDiscoveryListener: onUpdateLogin")
    }

    override fun onLoginStatusRequested() {
        Timber.i("TMDiscoveryListener: onLoginStatusRequested")
    }

    override fun onInitMFA(json: String) {
        Timber.i("TMDiscoveryListener: onInitMFA")
    }
}
