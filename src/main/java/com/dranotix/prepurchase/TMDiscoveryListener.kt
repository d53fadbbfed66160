package com.dranotix.prepurchase

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.LiveData
import com.dranotix.discoveryapi.utils.SingleLiveDataValue
import com.dranotix.prepurchase.action.TMAnalyticsState
import com.dranotix.prepurchase.action.TMDiscoveryState
import com.dranotix.prepurchase.data.ArraySupportedUrl
import com.dranotix.prepurchase.data.Error
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.data.Search
import com.dranotix.prepurchase.data.SearchSuggestion
import com.dranotix.prepurchase.unified.UnifiedWebListener

interface TMDiscoveryListener : UnifiedWebListener {

    val locationUpdateLiveData: LiveData<Location>

    val loadEventLiveData: LiveData<String>

    val discoveryStateLiveData: LiveData<SingleLiveDataValue<Pair<TMDiscoveryState, String>>>

    val visibilityLiveData: LiveData<Pair<TMDiscoveryState, Boolean>>

    val webAnalyticsLiveData: LiveData<Pair<TMAnalyticsState, Map<String, String>>>

    val webErrorLiveData: LiveData<Pair<String, Int>>

    /**
     * Page has a title, stats for log analytics.
     * @param url The string url for the current page.
     */
    fun didLoadHome(url: String)

    /**
     * Page has no title, stats for log analytics.
     * @param url The string url for the current page.
     */
    fun didLoadNonHome(url: String)

    /**
     * EDP has loaded, stats for log analytics.
     * @param eventId Id of the current EDP.
     */
    fun didLoadEvent(eventId: String)

    /**
     * When the Location icon, on the top search bar, is clicked.
     */
    fun didRequestCurrentLocation()

    /**
     * When the Location icon, on the top search bar, is clicked.
     * Updates current location's value for toolbar.
     * @param location Data with current location.
     */
    fun didUpdateCurrentLocation(location: Location)

    /**
     * Shows the specified title in the title bar.
     * @param title Title to show.
     */
    fun didSetTitle(title: String)

    /**
     * Uses [Search] data to filter discovery events.
     * @param query It could contain keyword (search term), location (city, state) or date range.
     */
    fun didSearchWith(query: Search)

    /**
     * Selects a [SearchSuggestion] from a list of suggestions.
     * Sent after a user clicks on one of the search suggestion items.
     * @param suggestion The selected search suggestion.
     */
    fun didSelectSearchSuggestion(suggestion: SearchSuggestion)

    /**
     * Called when the search view is shown.
     */
    fun didShowSearch()

    fun didDismissSearch()

    /**
     * Unified interface for Discovery API. Called by Unified API upon error.
     * Server responded with error, please see server guides for countId, statusCode and errors list.
     * @param error a parsed below response if webpage shows error.
     *
     * {"webErrorData":{"countId":1,"errors":[{"code":"INVALID_CITY.EMPTY","detail":"city must not be empty"}],"statusCode":"ERROR"}}
     */
    fun didPresentError(error: Error)

    /**
     * This will be called to set the array of supported urls
     */
    fun didSetSupportedUrls(urls: ArraySupportedUrl)

    /**
     * Override for handling external url links.
     */
    fun didLaunchExternalUrl(url: String)

    /**
     * Provide a callback handler for sign-out.
     */
    fun didSignOut()

    /**
     * Provide a callback handler for a sign-in request.
     */
    fun didRequestSignIn()

    /**
     * Provide a callback that will be invoked when the web view not yet drawing on the screen
     */
    fun onPageStarted(url: String)

    /**
     * Provide a callback that will be invoked once the web view is fully loaded.
     */
    fun onPageFinished(url: String)

    /**
     * Provide a callback that will be invoked when content of a page begins to commit visible
     */
    fun onPageCommitVisible(view: WebView?, url: String?)

    /**
     * Provide a callback handler for load error.
     */
    fun onWebViewError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    /**
     * Provide a callback handler for triggered Share button.
     */
    fun showShareButton()

    /**
     * Provide a callback handler for hide Share button.
     */
    fun hideShareButton()
}
