package com.dranotix.prepurchase

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.dranotix.prepurchase.data.ArraySupportedUrl
import com.dranotix.prepurchase.data.Error
import com.dranotix.prepurchase.data.EventID
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.data.PageTitle
import com.dranotix.prepurchase.data.Search
import com.dranotix.prepurchase.data.SearchSuggestion
import com.dranotix.prepurchase.unified.UnifiedJsInterface

internal class DiscoveryJsInterface(private val listener: TMDiscoveryListener) :
    UnifiedJsInterface(listener) {

    /**
     * JS notified to SDK with error data to be presented
     * @param json JSON string with parsed error data
     */
    @JavascriptInterface
    fun appviewPresentError(json: String) {
        val error = Gson().fromJson(json, Error::class.java)
        listener.didPresentError(error)
    }

    /**
     * JS notified to SDK with list of supported urls
     * @param json JSON string with parsed list of supported urls
     */
    @JavascriptInterface
    fun appviewSetSupportedURLs(json: String) {
        Log.i("DiscoveryJsInterface", "disco sdk: appviewSetSupportedURLs:$json")
        val arraySupportedUrl = Gson().fromJson(json, ArraySupportedUrl::class.java)
        listener.didSetSupportedUrls(arraySupportedUrl)
    }

    /**
     * JS notified to SDK to handle the request to sign-in
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewSignIn(json: String) {
        listener.didRequestSignIn()
    }

    /**
     * JS notified to SDK with event id to load the event app view
     * @param json JSON string with parsed event id
     */
    @JavascriptInterface
    fun appviewGoToEventDetailsPage(json: String) {
        val eventID = Gson().fromJson(json, EventID::class.java)
        listener.didLoadEvent(eventID.eventID)
    }

    /**
     * JS notified to SDK to handle request current location.
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewGetCurrentLocation(json: String) {
        listener.didRequestCurrentLocation()
    }

    /**
     * JS notified to SDK with current location
     * @param json JSON string with parsed location
     */
    @JavascriptInterface
    fun appviewLocationDidChange(json: String) {
        val location = Gson().fromJson(json, Location::class.java)
        listener.didUpdateCurrentLocation(location)
    }

    /**
     * JS notified to SDK with title param
     * @param json JSON string with parsed page title
     */
    @JavascriptInterface
    fun appviewSetTitle(json: String) {
        val title = Gson().fromJson(json, PageTitle::class.java)
        listener.didSetTitle(title.title)
    }

    /**
     * JS notified to SDK with search params to filter the event list
     * @param json JSON string with parsed search params
     */
    @JavascriptInterface
    fun appviewDidSearch(json: String) {
        val search = Gson().fromJson(json, Search::class.java)
        listener.didSearchWith(search)
    }

    /**
     * JS notified to SDK with search term
     * @param json JSON string with parsed search term params
     */
    @JavascriptInterface
    fun appviewDidSelectSearchSuggest(json: String) {
        val searchSuggestion = Gson().fromJson(json, SearchSuggestion::class.java)
        listener.didSelectSearchSuggestion(searchSuggestion)
    }

    /**
     * JS notified to SDK of search event
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewSearchDidAppear(json: String) {
        listener.didShowSearch()
    }

    /**
     * JS notified to SDK of search event
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewSearchDidDisappear(json: String) {
        listener.didDismissSearch()
    }

    /**
     * JS notified to SDK to show the share button
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewShowShareButton(json: String) {
        listener.showShareButton()
    }

    /**
     * JS notified to SDK to hide the share button
     * @param json JSON string (ignored)
     */
    @JavascriptInterface
    fun appviewHideShareButton(json: String) {
        listener.hideShareButton()
    }
}
