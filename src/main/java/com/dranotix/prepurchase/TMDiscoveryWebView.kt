/*
 * A WebView that loads a discovery web site and talks to the page's own script. The domain setters
 * choose discoveryUrl and discoveryBaseUrl and store the parameterized home URL in DiscoveryUtils.
 * Load calls then build the URL through attachUrlParams, send member and location data in an
 * X-Appview-Data header, and clear the one-shot path. After a page is up, the update and sign-out
 * calls push changes into it by evaluating JavaScript calls. Member, location and brand setters
 * must run before a load for their data to reach the header or URL, and navigation events reach a
 * listener through the TMDiscoveryWebViewClient created in init.
 */
package com.dranotix.prepurchase

import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.data.Coordinates
import com.dranotix.prepurchase.data.FavoriteState
import com.dranotix.prepurchase.unified.UnifiedWebView
import com.dranotix.prepurchase.util.DiscoveryUserDefaults
import com.dranotix.prepurchase.util.DiscoveryUtils

import java.util.Locale

class TMDiscoveryWebView : WebView, UnifiedWebView {

    private var discoveryUrl: String? = null
    private var discoveryPath: String = ""
    private var discoveryBaseUrl: String? = null
    /**
     * Read only when hasLocation is true, so it is never touched before setInitialLocation or
     * updateLocation(latitude, longitude) assigns it.
     */
    private lateinit var userLocation: Coordinates
    /**
     * Read only when hasUser is true, which is set in the same call that assigns this, so the
     * lateinit is always filled before use.
     */
    private lateinit var memberInfo: MemberInfo
    private var hasLocation: Boolean = false
    private var tmDiscoveryWebViewClient: TMDiscoveryWebViewClient? = null
    /**
     * Starts with the app view flags and grows as attachUrlParams adds lang, flag and brand
     * parameters; it is never reset, so later URLs keep everything added earlier.
     */
    private var urlParams: String = "?f_appview=true&f_appview_version=1"
    private var debugUrlParams: String = ""
    private var deepLinkParams: String = ""
    private var brandName: String = ""
    private var hasUser: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the super call of whichever constructor is used, so every instance gets the same
     * settings and client.
     */
    init {
        init()
    }

    /**
     * memberInfo is kept, but with hasUser false the next load sends no member data in the header.
     */
    fun clearUser() {
        hasUser = false
        callJsMethod("appviewDidSignOut()")
    }

    /**
     * Only stores the member for the header of the next load; the page is not told, unlike
     * updateSignedInMember.
     */
    fun setInitialMember(
        email: String,
        firstName: String,
        lastName: String,
        memberId: String,
        hmacId: String,
        accessToken: String,
        deviceId: String,
        countryCode: String
    ) {
        hasUser = true
        memberInfo = MemberInfo(
            email,
            firstName,
            lastName,
            memberId,
            hmacId,
            accessToken,
            deviceId,
            countryCode
        )
    }

    /**
     * Like setInitialMember, this affects only the header of the next load and calls no page
     * script.
     */
    fun setInitialLocation(latitude: Double, longitude: Double) {
        this.hasLocation = true
        this.userLocation = Coordinates(latitude, longitude)
    }

    fun setDebugUrlParams(params: String) {
        this.debugUrlParams = params
    }

    fun loadHomePage() {
        // Stored before loading so the client's isHomeUrl check can match it. loadDiscoveryUrl
        // calls attachUrlParams again, which returns the same string as long as nothing has
        // changed in between, because each parameter addition is guarded or replaces the earlier
        // one.
        DiscoveryUtils.homeUrl = attachUrlParams()
        this.loadDiscoveryUrl()

        // The persisted first-launch flag is cleared after the first home load and stays false
        // from then on.
        if (isDiscoverySDKFirstLaunch) {
            setDiscoverySdkFirstLaunch(false)
        }
    }

    fun setCanadaDomain() {
        Log.d("Debug Domain", "Inside Set Canada Domain")
        //set canada
        val canadaHomeUrl = context.getString(R.string.discovery_homepage_canada)
        // Repeat calls with the domain already set do nothing, so the matcher and default home URL
        // are rebuilt only on a real change.
        if (discoveryUrl != canadaHomeUrl) {
            Log.d("Debug Domain", "Discovery Url: $discoveryUrl")
            Log.d("Debug Domain", "Canada Home URL Url: $canadaHomeUrl")
            // Swaps in a fresh UriMatcher with no entries in place of the shared one.
            DiscoveryUtils.supportedUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            discoveryUrl = canadaHomeUrl
            // Computed after discoveryUrl is assigned, so the stored default home URL carries the
            // new domain.
            DiscoveryUtils.defaultDiscoveryHomeUrl = attachUrlParams()
            // loadDiscoveryUrl parses this value for the host that it stores in
            // DiscoveryUtils.domain.
            discoveryBaseUrl = context.getString(R.string.tm_base_url_canada)
        }
    }

    fun setUnitedStatesDomain() {
        val usHomeUrl = context.getString(R.string.discovery_homepage)
        Log.d("Debug Domain", "Inside Set United States Domain")
        if (discoveryUrl != usHomeUrl) {
            Log.d("Debug Domain", "Discovery Url: $discoveryUrl")
            Log.d("Debug Domain", "US Home Url: $usHomeUrl")
            DiscoveryUtils.supportedUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            discoveryUrl = usHomeUrl
            DiscoveryUtils.defaultDiscoveryHomeUrl = attachUrlParams()
            discoveryBaseUrl = context.getString(R.string.tm_homepage)
        }
    }

    fun setCustomDomain(domain: String) {
        Log.d("Debug Domain", "Inside Set Custom Domain")
        Log.d("Debug Domain", "Discovery Url: $domain")
        this.discoveryUrl = "$domain/"
        this.discoveryBaseUrl = domain
        DiscoveryUtils.defaultDiscoveryHomeUrl = attachUrlParams()
    }

    /**
     * Loads a fixed path with urlParams as they stand, going through neither attachUrlParams nor
     * the header map.
     */
    fun load404Page() {
        val domain = "https://www.discovery.example"
        val pathName = "new/ghgh/ghj"
        val url = domain + "/" + pathName
        this.loadUrl(url + urlParams)
    }

    fun load404ArtistPage() {
        val domain = "https://www.discovery.example"
        val pathName = "new/artist/gasdasd13213hj"
        val url = domain + "/" + pathName
        this.loadUrl(url + urlParams)
    }

    fun load404VenuePage() {
        val domain = "https://www.discovery.example"
        val pathName = "new/venue/gasdasd13213hj"
        val url = domain + "/" + pathName
        this.loadUrl(url + urlParams)
    }

    private fun loadDiscoveryUrl() {
        val parsedUrl = Uri.parse(discoveryBaseUrl)
        // A URL with no host part stores an empty domain instead of null.
        val host = parsedUrl.host ?: ""
        DiscoveryUtils.domain = host
        this.loadUrl(
            attachUrlParams(),
            getUserAndLocationHeaders()
        )
        // Cleared after the load so the path applies to one load only and later loads return to
        // the home page.
        discoveryPath = ""
        Log.d("TMDiscoveryWebView", "Loading url: $discoveryUrl")
    }

    /**
     * Member values come first, then location values, in a single header value. With neither set,
     * the header is still sent but is empty.
     */
    private fun getUserAndLocationHeaders(): Map<String, String> {
        val sb = StringBuilder()

        if (hasUser) {
            val memberString = DiscoveryUtils.getMemberValuesString(memberInfo)
            sb.append(memberString)
        }

        if (hasLocation) {
            val locationString = DiscoveryUtils.getLocationValuesString(userLocation)
            sb.append(locationString)
        }

        val headers = HashMap<String, String>()
        headers["X-Appview-Data"] = sb.toString()
        return headers
    }

    fun setDeepLinkParams(params: String) {
        this.deepLinkParams = params
    }

    /**
     * Sets the page path put after discoveryUrl for the next load only, so page loads in a row do
     * not stack their paths and discoveryUrl stays the home URL.
     */
    private fun setDiscoveryPath(path: String) {
        discoveryPath = path
    }

    /**
     * For example, "123" loads discoveryUrl + "artist/123" followed by the parameters.
     */
    fun loadAttractionPage(attractionId: String) {
        setDiscoveryPath("artist/" + attractionId)
        loadDiscoveryUrl()
    }

    fun loadVenuePage(venueId: String) {
        setDiscoveryPath("venue/" + venueId)
        loadDiscoveryUrl()
    }

    fun showSearch() {
        callJsMethod("appviewShowSearch()")
    }

    fun hideSearch() {
        callJsMethod("appviewHideSearch()")
    }

    fun clickFavorite(favoriteState: FavoriteState) {
        callJsMethod(DiscoveryUtils.getFavoriteJsString(favoriteState))
    }

    fun loadCategoryPage(categoryName: String) {
        setDiscoveryPath("/" + categoryName)
        loadDiscoveryUrl()
    }

    /**
     * Stores the member for future load headers and also pushes it to the page that is already
     * loaded.
     */
    fun updateSignedInMember(
        email: String,
        firstName: String,
        lastName: String,
        memberId: String,
        hmacId: String,
        accessToken: String,
        deviceId: String,
        countryCode: String
    ) {
        hasUser = true
        memberInfo = MemberInfo(
            email,
            firstName,
            lastName,
            memberId,
            hmacId,
            accessToken,
            deviceId,
            countryCode
        )
        val memberString = DiscoveryUtils.getMemberJsFunctionString(
            email,
            firstName,
            lastName,
            memberId,
            hmacId,
            accessToken,
            deviceId,
            countryCode
        )

        callJsMethod(memberString)
    }

    /**
     * Updates both the stored location for later headers and the current page.
     */
    fun updateLocation(latitude: Double, longitude: Double) {
        hasLocation = true
        userLocation = Coordinates(latitude, longitude)
        callJsMethod(DiscoveryUtils.getLocationJsString(latitude, longitude))
    }

    /**
     * Unlike the coordinate overload, this leaves hasLocation and userLocation unchanged, so later
     * load headers do not reflect it.
     */
    fun updateLocation(jsonString: String) {
        // Escape so the JSON stays inside the single-quoted JS string
        val escapedJson = jsonString.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
        // For example, a value containing it's is sent as it\'s, so the single quote does not end
        // the JS string.
        callJsMethod("appviewLocationDidChange('$escapedJson')")
    }

    fun updateLocationOnDenial(errorString: String) {
        callJsMethod(DiscoveryUtils.getLocationDeniedJsString(errorString))
    }

    /**
     * Runs in the page that is currently loaded, and the result is discarded because no callback
     * is passed.
     */
    private fun callJsMethod(method: String) {
        evaluateJavascript(method, null)
    }

    private fun init() {
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.userAgentString = "Android-TM-Mobile-App/1.0" + settings.userAgentString
        settings.setSupportZoom(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        tmDiscoveryWebViewClient = TMDiscoveryWebViewClient()
        // The client is kept in a field so setListener can reach it later.
        webViewClient = tmDiscoveryWebViewClient as TMDiscoveryWebViewClient
    }

    /**
     * The parameter additions keep urlParams growing across calls. Lang is added only once. The
     * heart and country flags are guarded by their own text and the brand replaces an earlier one,
     * so the returned URL is discoveryUrl + discoveryPath + urlParams + deepLinkParams +
     * debugUrlParams.
     */
    private fun attachUrlParams(): String {
        // Because lang is added only once, a locale change after the first call does not alter the
        // URL.
        if (!urlParams.contains("&lang=")) {
            addLangParam()
        }

        addHideHeartParam()

        addHideCountryParam()

        addBrandParam()

        return StringBuilder().apply {
            append(discoveryUrl)
            append(discoveryPath)
            append(urlParams)
            append(deepLinkParams)
            append(debugUrlParams)
        }.toString()
    }

    private fun addLangParam() {
        val lang = Locale.getDefault()
        val langString = lang.language
        val filteredLang = getFilteredLang(langString)
        val filteredCountry = getFilteredCountry(filteredLang, lang.country)

        // For example, fr_FR gives "&lang=fr-ca", en_CA gives "&lang=en-ca", and de_DE gives
        // "&lang=en-us".
        urlParams += "&lang=" + filteredLang + filteredCountry
    }

    private fun addHideHeartParam() {
        if (!urlParams.contains("x-flag-app-favorites=false")) {
            urlParams += "&x-flag-app-favorites=false"
        }
    }

    private fun addBrandParam() {
        // With an empty brandName no brand parameter is added. Otherwise any earlier brand
        // parameter is replaced by the current one.
        if (brandName.isNotEmpty()) {
            val brandString = context.resources.getString(R.string.brand_parameter, brandName)
            // Removing the old segment and then appending moves the brand segment to the end of
            // urlParams.
            urlParams = urlParams.replace(Regex("&brand=[^&]*"), "") + "&$brandString"
        }
    }

    private fun addHideCountryParam() {
        if (!urlParams.contains("x-flag-webview-country-picker=false")) {
            urlParams += "&x-flag-webview-country-picker=false"
        }
    }

    /**
     * Looks only at the country, so both en_CA and fr_CA return true, while fr_FR returns false.
     */
    fun hasCanadaLocale(): Boolean {
        val lang = Locale.getDefault()
        val country = lang.country
        return country.lowercase(Locale.getDefault()) == "ca"
    }

    /**
     * Read from persistent storage on each access and not cached.
     */
    private val isDiscoverySDKFirstLaunch: Boolean
        get() = DiscoveryUserDefaults.getIsFirstDiscoveryLaunch(context)

    private fun setDiscoverySdkFirstLaunch(isFirstDiscoveryLaunch: Boolean) {
        DiscoveryUserDefaults.setIsFirstDiscoveryLaunch(context, isFirstDiscoveryLaunch)
    }

    /**
     * Every language other than French becomes English. For example, "ES" gives "en-" and "FR"
     * gives "fr-".
     */
    private fun getFilteredLang(lang: String): String {
        var filteredLang = lang.lowercase(Locale.getDefault())
        if (filteredLang == "fr") {
            filteredLang += "-"
        } else {
            filteredLang = "en-"
        }
        return filteredLang
    }

    // Canadian locales and French speakers get the Canadian site
    private fun getFilteredCountry(lang: String, country: String): String {
        var filteredCountry: String = country.lowercase(Locale.getDefault())

        if (filteredCountry == "ca" || lang == "fr-") {
            filteredCountry = "ca"
        } else {
            filteredCountry = "us"
        }

        return filteredCountry
    }

    /**
     * The client is created in init, so the listener always reaches it.
     */
    fun setListener(listener: TMDiscoveryListener) {
        tmDiscoveryWebViewClient?.setListener(listener)
    }

    /**
     * Takes effect the next time attachUrlParams runs, which happens on a load or a domain setter.
     */
    fun setBrandName(brand: String) {
        brandName = brand
    }
}
