/*
 * Backs a pre-purchase web screen and links it to discovery lookups, analytics, location and
 * login. onLoad must run first: it stores the host's listeners and authentication, sets up the
 * discovery helper and exposes the data-store flows for market and country dialog. The fetch
 * methods query discovery details by id, keep the result in eventEntity, venueEntity or
 * artistEntity, and pass it on to navigation or to setDiscoveryAbstractData. Page lifecycle
 * callbacks send timing, page views, user actions and errors to the web analytics listener. Login
 * requests and tokens reach the screen through LiveData, and so do location results.
 */
package com.dranotix.prepurchase.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.discoveryapi.TMDiscoveryHelper
import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.discoveryapi.usecase.isSuccess
import com.dranotix.discoveryapi.usecase.attraction.GetAttractionDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.discoveryapi.usecase.venue.GetVenueDetailsUseCase
import com.dranotix.discoveryapi.utils.SingleLiveDataValue
import com.dranotix.prepurchase.TMDiscoveryListener
import com.dranotix.prepurchase.TMPrePurchase
import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration
import com.dranotix.prepurchase.action.TMDiscoveryState
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.discovery.delegate.MenuDelegate
import com.dranotix.prepurchase.internal.LocationMarketModel
import com.dranotix.prepurchase.internal.PrePurchaseDataStore
import com.dranotix.prepurchase.internal.mapper.UALPageViewMapper
import com.dranotix.prepurchase.internal.mapper.UALUserActionMapper
import com.dranotix.prepurchase.listener.TMPrePurchaseFavoritesListener
import com.dranotix.prepurchase.listener.TMPrePurchaseNavigationListener
import com.dranotix.prepurchase.listener.TMPrePurchaseSharingListener
import com.dranotix.prepurchase.listener.TMPrePurchaseUserAnalyticsListener
import com.dranotix.prepurchase.listener.TMPrePurchaseWebAnalyticsListener
import com.dranotix.prepurchase.util.TimeDuration
import com.dranotix.prepurchase.util.toMemberInfo
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Members of MenuDelegate and TMDiscoveryListener that are not overridden here are forwarded to
 * the given menuDelegate and tmDiscoveryListener. Calls such as setMenuListeners,
 * setDiscoveryAbstractData and reads of discoveryAbstractData are therefore handled by those
 * instances.
 */
internal class PrePurchaseViewModel(
    private val timeDuration: TimeDuration,
    private val ualPageViewMapper: UALPageViewMapper,
    private val ualUserActionMapper: UALUserActionMapper,
    private val getEventDetailsUseCase: GetEventDetailsUseCase,
    private val getAttractionDetailsUseCase: GetAttractionDetailsUseCase,
    private val getVenueDetailsUseCase: GetVenueDetailsUseCase,
    private val dataPrePurchaseDataStoreManager: PrePurchaseDataStore,
    private val tmDiscoveryHelper: TMDiscoveryHelper,
    menuDelegate: MenuDelegate,
    tmDiscoveryListener: TMDiscoveryListener
): ViewModel(), MenuDelegate by menuDelegate, TMDiscoveryListener by tmDiscoveryListener {
    /**
     * The listeners stay null until onLoad sets them, and every use goes through a safe call.
     * Analytics and navigation calls made before onLoad, or after cleanup, therefore do nothing.
     */
    private var tmPrePurchaseWebAnalyticsListener: TMPrePurchaseWebAnalyticsListener? = null
    private var tmPrePurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener? = null
    private var tmPrePurchaseNavigationListener: TMPrePurchaseNavigationListener? = null
    private var tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration? = null
    private var tmPrePurchaseFavoritesListener: TMPrePurchaseFavoritesListener? = null
    var isFavoriteForceEnabled: Boolean? = false
    private var tmAuthentication: TMAuthentication? = null
    var tmMemberInfo: MemberInfo? = null

    /**
     * These hold the latest discovery results from the fetch methods. They are public and mutable,
     * so other code may also replace them.
     */
    var eventEntity: DiscoveryEvent? = null
    var artistEntity: DiscoveryAttraction? = null
    var venueEntity: DiscoveryVenue? = null

    /**
     * Starts as an empty string and is written with postValue in onLoginSuccess. Observers see the
     * empty string until a login completes.
     */
    internal val _token = MutableLiveData("")
    val token: LiveData<String> get() = _token

    /**
     * Stays empty until the host's location callback in onRequestCurrentLocation posts a
     * serialized LocationMarketModel.
     */
    private val _locationJSONString = MutableLiveData("")
    val locationJSONString: LiveData<String> get() = _locationJSONString

    /**
     * Each login request is wrapped in a fresh SingleLiveDataValue. It is posted by getOAuth, and
     * by getMemberInfo when no host token exists.
     */
    private val openLoginMutableLiveData = MutableLiveData<SingleLiveDataValue<Unit>>()
    val openLoginLiveData: LiveData<SingleLiveDataValue<Unit>> get() = openLoginMutableLiveData

    /**
     * Both flows are null until onLoad assigns them from the data store, so collectors must wait
     * until onLoad has run.
     */
    var currentBrowsingMarket: Flow<String>? = null
    var countryDialogVisibility: Flow<Boolean>? = null
    /**
     * Starts in BrowsingDiscovery, and no method here changes it.
     */
    var state: TMDiscoveryState = TMDiscoveryState.BrowsingDiscovery

    /**
     * Called only from onCleared. It drops the listener references, resets the favorite flag and
     * member info, and clears the artist and venue results.
     */
    private fun cleanupData() {
        tmPrePurchaseWebAnalyticsListener = null
        tmPrePurchaseUserAnalyticsListener = null
        tmPrePurchaseNavigationListener = null
        tmPrePurchaseWebsiteConfiguration = null
        isFavoriteForceEnabled = false
        tmMemberInfo = null

        artistEntity = null
        venueEntity = null
    }

    /**
     * Persists the dismissal in the data store that countryDialogVisibility is read from.
     */
    suspend fun countryDismissed() {
        dataPrePurchaseDataStoreManager.setCountryDialogDismissed(true)
    }

    /**
     * Saves the market first and then points the discovery helper at it, so the stored market and
     * the active discovery market match.
     */
    suspend fun updateBrowsingMarket(marketDomain: TMMarketDomain) {
        dataPrePurchaseDataStoreManager.setBrowsingMarket(marketDomain)
        tmDiscoveryHelper.updateDiscoveryMarket(marketDomain)
    }

    /**
     * Must be called before the fetch, analytics and location methods, which rely on the stored
     * listeners and the configured discovery helper.
     */
    fun onLoad(
        tmPrePurchase: TMPrePurchase?,
        tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration?,
        tmPrePurchaseNavigationListener: TMPrePurchaseNavigationListener?,
        tmPrePurchaseWebAnalyticsListener: TMPrePurchaseWebAnalyticsListener?,
        tmPrePurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener?,
        tmPrePurchaseFavoritesListener: TMPrePurchaseFavoritesListener?,
        tmPrePurchaseSharingListener: TMPrePurchaseSharingListener?,
        tmAuthentication: TMAuthentication?
    ) {
        this.tmPrePurchaseWebsiteConfiguration = tmPrePurchaseWebsiteConfiguration
        this.tmPrePurchaseNavigationListener = tmPrePurchaseNavigationListener
        this.tmPrePurchaseUserAnalyticsListener = tmPrePurchaseUserAnalyticsListener
        this.tmPrePurchaseWebAnalyticsListener = tmPrePurchaseWebAnalyticsListener
        this.tmPrePurchaseFavoritesListener = tmPrePurchaseFavoritesListener
        this.tmAuthentication = tmAuthentication

        // A missing API key becomes an empty string and a missing host type becomes the US domain,
        // so setup always receives non-null values.
        tmDiscoveryHelper.setUpDiscoverySDK(
            tmPrePurchase?.discoveryAPIKey ?: "",
            tmPrePurchaseWebsiteConfiguration?.hostType ?: TMMarketDomain.US
        )
        setMenuListeners(tmPrePurchaseWebsiteConfiguration, tmPrePurchaseFavoritesListener, tmPrePurchaseUserAnalyticsListener, tmPrePurchaseSharingListener)
        // These assignments replace any flows from an earlier onLoad, so collectors started before
        // a reload keep the old instances.
        countryDialogVisibility = dataPrePurchaseDataStoreManager.getHasCountryDialogDismissed()
        currentBrowsingMarket = dataPrePurchaseDataStoreManager.getCurrentBrowsingMarket()
    }

    /**
     * Requests event details for the current market and discovery domain. It uses the same fixed
     * extensions, visibility and view values as the venue and attraction fetches.
     */
    suspend fun fetchEventData(id: String){
        val params = GetDiscoveryDetailsParams(
            id = id,
            discoveryParams = TMDiscoveryParams(
                market = PrePurchaseSDK.currentMarketDomain,
                marketDomain = PrePurchaseSDK.getDiscoveryAPIDomain(),
                extensions = "ticketmaster",
                clientVisibility = "tmol,harrypotter",
                view = "internal"
            )
        )
        val response = getEventDetailsUseCase.invoke(params = params)
        // On failure, fall back to an event that only carries the requested id
        this.eventEntity = if (response.isSuccess) response.data else DiscoveryEvent(url = id)
        eventEntity?.let {
            // The return inside the elvis exits fetchEventData itself, because let is inline. The
            // page opens only when an event is present, together with whatever
            // discoveryAbstractData currently holds.
            tmPrePurchaseNavigationListener?.openEventDetailsPage(discoveryAbstractData = discoveryAbstractData, discoveryEvent = eventEntity ?: return)
            Timber.i("Got Venue Details for VenueID($id): ${this.venueEntity}")
            Timber.i("${response.data}}")
        }
    }

    suspend fun fetchVenueData(id: String){
        val params = GetDiscoveryDetailsParams(
            id = id,
            discoveryParams = TMDiscoveryParams(
                market = PrePurchaseSDK.currentMarketDomain,
                marketDomain = PrePurchaseSDK.getDiscoveryAPIDomain(),
                extensions = "ticketmaster",
                clientVisibility = "tmol,harrypotter",
                view = "internal"
            )
        )
        val response = getVenueDetailsUseCase.invoke(params = params)
        // When the request fails, venueEntity keeps its earlier value, so a venue from a previous
        // lookup may still be passed on below.
        if (response.isSuccess) {
            this.venueEntity = response.data
        }
        // A missing share URL becomes an empty string. tmMemberInfo is still null if no login has
        // finished yet.
        venueEntity?.let { discoveryAbstractEntity ->
            setDiscoveryAbstractData(discoveryAbstractEntity , discoveryAbstractEntity.shareURL ?: "", tmMemberInfo)
            Timber.i("Got Venue Details for VenueID($id): ${this.venueEntity}")
            Timber.i(response.data.toString())
        }
    }

    suspend fun fetchAttractionData(id: String){
        val params = GetDiscoveryDetailsParams(
            id = id,
            discoveryParams = TMDiscoveryParams(
                market = PrePurchaseSDK.currentMarketDomain,
                marketDomain = PrePurchaseSDK.getDiscoveryAPIDomain(),
                extensions = "ticketmaster",
                clientVisibility = "tmol,harrypotter",
                view = "internal"
            )
        )
        val response = getAttractionDetailsUseCase.invoke(params = params)
        // Only the first attraction of the response is used; an empty list keeps the current
        // entity, as a failed request does.
        if (response.isSuccess) {
             this.artistEntity = response.data?.firstOrNull() ?: artistEntity
        }
        artistEntity?.let { discoveryAbstractEntity ->
            setDiscoveryAbstractData(discoveryAbstractEntity , discoveryAbstractEntity.shareURL ?: "", tmMemberInfo)
            Timber.i("Got Attraction Details for AttractionID($id): $artistEntity")
            Timber.i(response.data.toString())
        }
    }

    /**
     * Opens the event page at once, without a discovery request. The event carries only the given
     * id as its url and empty externalLinks.
     */
    fun openEventDetails(eventID: String) {
        tmPrePurchaseNavigationListener?.openEventDetailsPage(
            discoveryAbstractData = discoveryAbstractData,
            discoveryEvent = DiscoveryEvent(externalLinks = "", url = eventID)
        )
    }

    /**
     * Cleanup runs after the base class has cleared, and it releases the host listeners held by
     * this view model.
     */
    override fun onCleared() {
        super.onCleared()
        cleanupData()
    }

    /**
     * Marks the start time on the shared TimeDuration. onPageComplete sets the end and reports
     * timeDuration.getTime(), so the reported duration depends on this call coming first for the
     * same page.
     */
    fun onPageStarted(url: URL) {
        timeDuration.setStartTime(Date())
        tmPrePurchaseWebAnalyticsListener?.onLoadingPage(url)
    }

    fun onPageComplete(url: URL) {
        timeDuration.setEndTime(Date())
        tmPrePurchaseWebAnalyticsListener?.onPageLoadComplete(url, timeDuration.getTime())
    }

    /**
     * Converts the page's raw key-value map into the page view model before reporting it.
     */
    fun onViewPage(pageView: Map<String, String>) {
        tmPrePurchaseWebAnalyticsListener?.onWebpageReportedUALPageView(ualPageViewMapper.fromMap(pageView))
    }

    /**
     * User actions are reported only when checkIfTmApp accepts the context. Otherwise the action
     * is logged as disabled and dropped.
     */
    fun didPerformAction(action: Map<String, String>, context: Context) {
        if(!PrePurchaseSDK.checkIfTmApp(context)) {
            Timber.i("User Action Analytics Disabled")
            return
        }
        Timber.i("Perform Action: $action")
        tmPrePurchaseWebAnalyticsListener?.onWebpageReportedUALUserAction(ualUserActionMapper.fromMap(action))
    }

    fun onError(url: String?, error: String) {
        // Null, empty or malformed URLs (e.g. an unknown scheme) are ignored because URL
        // construction needs a parseable string.
        if (url.isNullOrEmpty()) return
        // The catch returns from onError, so an unparseable URL produces no analytics error at
        // all.
        val webUrl = try { URL(url) } catch (e: MalformedURLException) { return }
        tmPrePurchaseWebAnalyticsListener?.errorOnWebpage(webUrl, Exception(error))
    }

    /**
     * The host answers through a callback with a possibly null location. In that case the latitude
     * and longitude become the text "null", because toString on a null Double gives that, and the
     * market becomes empty. postValue is used so the callback may run on any thread.
     */
    fun onRequestCurrentLocation() {
        tmPrePurchaseNavigationListener?.onDidRequestCurrentLocation(PrePurchaseSDK.currentMarketDomain)
        { location ->
            val lat = location?.latitude.toString()
            val long = location?.longitude.toString()
            val market = location?.marketDomain?.name?:""

            val locationMarketModel = LocationMarketModel(latitude = lat, longitude = long, marketDomain = market)
            val gson = Gson()
            val locationJsonString = gson.toJson(locationMarketModel)

            _locationJSONString.postValue(locationJsonString)
        }
    }

    fun onDidUpdateLocation(location: Location) {
        tmPrePurchaseNavigationListener?.onDidUpdateCurrentLocation(PrePurchaseSDK.currentMarketDomain, location)
    }

    /**
     * Logs out only when an authentication instance was supplied in onLoad; otherwise it does
     * nothing.
     */
    suspend fun onSignOut() {
        tmAuthentication?.logout()
    }

    /**
     * Returns null when there is no authentication. With no host token, it posts a login request
     * and returns null. Otherwise it fetches the user details and maps them together with the
     * token, logging errors and returning null on failure.
     */
    suspend fun getMemberInfo(): MemberInfo?{
        if (tmAuthentication != null) {
            val token = tmAuthentication?.getToken(AuthSource.HOST)
            if (token.isNullOrEmpty()) {
                openLoginMutableLiveData.postValue(SingleLiveDataValue(Unit))
                return null
            }
            // The else branch covers a null result from the safe call, for example if
            // tmAuthentication became null in between.
            return when (val memberResult = tmAuthentication?.fetchUserDetails()) {
                is Either.Error -> {
                    val error = memberResult.error
                    Timber.e("Error while fetching member details ${error.message}")
                    null
                }
                is Either.Data -> memberResult.data.toMemberInfo(token ?: "")
                else -> null
            }
        }
        return null
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the view model is cleared. The token is
     * posted before the member details are fetched, so token observers update first.
     */
    fun onLoginSuccess(accessTokenData: AccessTokenData) {
        viewModelScope.launch {
            _token.postValue(tmAuthentication?.getToken(AuthSource.HOST) ?: "")
            tmMemberInfo = getMemberInfo()
        }
    }

    /**
     * Posts a login request directly, with no token check.
     */
    fun getOAuth(){
        openLoginMutableLiveData.postValue(SingleLiveDataValue(Unit))
    }

}
