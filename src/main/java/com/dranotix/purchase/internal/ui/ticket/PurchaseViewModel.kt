/*
 * Runs the ticket-selection web page screen. onLoad stores the host's configuration and listeners,
 * registers callbacks on the JavaScript bridge and its web-view listener, and fetches event
 * details off the main thread before posting the page URL for the view to load. Results reach the
 * view only through LiveData, and one-shot actions such as opening login, MFA, custom tabs or
 * checkout are wrapped in Event. URLs intercepted by the WebView pass through shouldHandleUrl to
 * the URL handlers, and a checkout URL is remembered there. A later access token from login or MFA
 * then either opens checkout or writes web cookies, depending on isMfaFlow. onLoad must run before
 * any other call, because it initializes tmAuthentication and the listeners that nearly every path
 * reads.
 */
package com.dranotix.purchase.internal.ui.ticket

import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import com.dranotix.analytics.google.GoogleAnalyticsConfiguration
import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.analytics.google.ScreenName
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.discoveryapi.TMDiscoveryHelper
import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.usecase.isError
import com.dranotix.discoveryapi.usecase.isSuccess
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil
import com.dranotix.purchase.TMPurchase
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.action.TMPurchaseSubPage
import com.dranotix.purchase.action.TMTicketSelectionEndReason
import com.dranotix.purchase.exception.TMWebViewException
import com.dranotix.purchase.internal.ui.checkout.entity.CheckoutParams
import com.dranotix.purchase.internal.ui.ticket.delegate.MenuDelegate
import com.dranotix.purchase.internal.ui.ticket.entity.MFADetails
import com.dranotix.purchase.internal.ui.ticket.javascriptinterface.TicketJavaScriptInterface
import com.dranotix.purchase.internal.ui.webview.ProgressBarTimer
import com.dranotix.purchase.internal.usecase.cookie.SaveMFACookieUseCase
import com.dranotix.purchase.internal.usecase.ticket.GetTicketSelectionUrlUseCase
import com.dranotix.purchase.internal.usecase.ticket.TicketUrlHandlers
import com.dranotix.purchase.internal.util.Event
import com.dranotix.purchase.internal.util.TimeDuration
import com.dranotix.purchase.internal.util.getHmacCookie
import com.dranotix.purchase.internal.util.getNaDomainList
import com.dranotix.purchase.internal.util.getSotcCookie
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener
import java.io.Serializable
import java.net.URI
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Kotlin class delegation forwards the SubtitleDateFormatter and MenuDelegate members to the
 * injected objects, so calls such as setSubtitle, setData and setMenuListeners made here, which
 * are not defined in this class, run on those delegates. The IO dispatcher runs the event fetch,
 * and the main dispatcher runs the cookie and MFA-cookie work.
 */
internal class PurchaseViewModel(
    private val getTicketSelectionUrlUseCase: GetTicketSelectionUrlUseCase,
    private val getEventDetailsUseCase: GetEventDetailsUseCase,
    private val timeDuration: TimeDuration,
    private val progressBarTimer: ProgressBarTimer,
    private val ticketJavaScriptInterface: TicketJavaScriptInterface,
    private val ticketUrlHandlers: TicketUrlHandlers,
    private val saveMFACookieUseCase: SaveMFACookieUseCase,
    private val tmDiscoveryHelper: TMDiscoveryHelper,
    subtitleDateFormatter: SubtitleDateFormatter,
    menuDelegate: MenuDelegate,
    private val ioCoroutineDispatcher: CoroutineDispatcher,
    private val mainCoroutineDispatcher: CoroutineDispatcher,
    private val cookieManager: CookieManager,
    private val googleAnalyticsTracker: GoogleAnalyticsTracker,
) : ViewModel(), SubtitleDateFormatter by subtitleDateFormatter, MenuDelegate by menuDelegate {

    /**
     * Holds the URL the WebView should load. It is posted after a successful event fetch and set
     * directly when a queue URL is intercepted.
     */
    private val loadUrlMutableLiveData = MutableLiveData<String>()
    val loadUrlLiveData: LiveData<String>
        get() = loadUrlMutableLiveData

    /**
     * Goes true when the bridge reports that animation started and false when it stopped. The
     * progress-bar timer in fetchEventDetails reads it to decide whether the animation is still
     * running.
     */
    private val loadingMutableLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean>
        get() = loadingMutableLiveData

    private val webpageLoadedMutableLiveData = MutableLiveData<Boolean>()
    val webpageLoadedLiveData: LiveData<Boolean>
        get() = webpageLoadedMutableLiveData

    private val titleMutableLiveData = MutableLiveData<String>()
    val titleLiveData: LiveData<String>
        get() = titleMutableLiveData

    private val errorMutableLiveData = MutableLiveData<Exception>()
    val errorLiveData: LiveData<Exception>
        get() = errorMutableLiveData

    /**
     * The Event wrapper carries each checkout request as a single action rather than as lasting
     * state.
     */
    private val openCheckoutMutableLiveData = MutableLiveData<Event<CheckoutParams>>()
    val openCheckoutLiveData: LiveData<Event<CheckoutParams>>
        get() = openCheckoutMutableLiveData

    private val openInCustomTabsMutableLiveData = MutableLiveData<Event<String>>()
    val openInCustomTabsLiveData: LiveData<Event<String>>
        get() = openInCustomTabsMutableLiveData

    private val updateDeviceTokenMutableLiveData = MutableLiveData<String>()
    val updateDeviceTokenLiveData: LiveData<String>
        get() = updateDeviceTokenMutableLiveData

    /**
     * Goes true when the cookies for every domain are set, or when login status is requested
     * outside a queue. Goes false on sign-out, or while a queue page has been seen.
     */
    private val updateLoginMutableLiveData = MutableLiveData<Boolean>()
    val updateLoginLiveData: LiveData<Boolean>
        get() = updateLoginMutableLiveData

    /**
     * Gets a readable message for each MFA failure. A null error gives "MFA failed null".
     */
    private val mfaFailedMutableLiveData = MutableLiveData<Event<String>>()
    val mfaFailedLiveData: LiveData<Event<String>>
        get() = mfaFailedMutableLiveData

    private val openLoginMutableLiveData = MutableLiveData<Event<Unit>>()
    val openLoginLiveData: LiveData<Event<Unit>>
        get() = openLoginMutableLiveData

    private var tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration? = null
    private var tmPurchaseNavigationListener: TMPurchaseNavigationListener? = null

    private val openMFAMutableLiveData = MutableLiveData<Event<MFADetails>>()
    val openMFALiveData: LiveData<Event<MFADetails>>
        get() = openMFAMutableLiveData

    /**
     * Assigned only in onLoad. Any path that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tmAuthentication : TMAuthentication
    /**
     * Stays null until the discovery fetch succeeds. Analytics callbacks skip their reports while
     * it is null, and openCheckout posts an error instead of opening checkout.
     */
    private var eventDetails: DiscoveryEvent? = null
    /**
     * Set true once the bridge reports a queue page. No shown code resets it; from then on, login
     * prompts are suppressed and login status updates post false.
     */
    private var isQueue = false
    /**
     * When true, a newly arrived access token is used to set web cookies instead of opening
     * checkout. The sign-in-with-JSON callback sets it, and onMFASuccess clears it.
     */
    private var isMfaFlow = false
    /**
     * Stays empty until the ticket-selection URL has been built. Building a URL from the empty
     * string throws MalformedURLException.
     */
    private var eventDetailsPageUrl: String = ""
    /**
     * The checkout handler in shouldHandleUrl records the URL here. openCheckout consumes it and
     * then clears it.
     */
    private var checkoutUrl: String = ""
    /**
     * Counts the sotc cookie callbacks received so far for the current token.
     */
    private var webCookiesCount = 0
    private var tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener? = null
    private var tmPurchaseFavoritesListener: TMPurchaseFavoritesListener? = null
    private var tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener? = null

    /**
     * Runs when every domain has reported its sotc cookie. postValue is used because it can be
     * called from any thread the cookie callback runs on.
     */
    private val webCookiesSet: () -> Unit = {
        updateLoginMutableLiveData.postValue(true)
    }

    /**
     * Receives the token during the MFA flow and hands it to setupWebCookies.
     */
    private val mfaAccessTokenCallback: (String) -> Unit = { accessToken ->
        setupWebCookies(accessToken)
    }

    /**
     * Exposes the same bridge instance whose callbacks this class registers during onLoad.
     */
    val javascriptInterface: TicketJavaScriptInterface
        get() = ticketJavaScriptInterface

    // Fires once the cookie callbacks have come back for all of the domains.
    private fun updateWebCookiesListener() {
        // If the domain list held three entries, the counter would read 1, 2 and then 3. On the
        // third callback webCookiesSet fires and the count returns to 0.
        ++webCookiesCount
        // The counter is bumped once per domain, from the sotc callback only, and fires at the list
        // size. It resets to zero after firing so a later token can trigger it again.
        if (webCookiesCount == getNaDomainList().size) {
            webCookiesSet.invoke()
            webCookiesCount = 0
        }
    }

    /**
     * Listeners are registered before startAnimating and before the fetch begins, so any callbacks
     * those steps trigger already find their handlers. The discovery SDK is configured with the
     * API key and host type before fetchEventDetails uses the event use case.
     */
    fun onLoad(
        tmPurchase: TMPurchase,
        tmAuthentication: TMAuthentication,
        tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration,
        tmPurchaseNavigationListener: TMPurchaseNavigationListener?,
        tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener?,
        tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener?,
        tmPurchaseFavoritesListener: TMPurchaseFavoritesListener?,
        tmPurchaseSharingListener: TMPurchaseSharingListener?
    ) {
        this.tmPurchaseWebsiteConfiguration = tmPurchaseWebsiteConfiguration
        this.tmPurchaseNavigationListener = tmPurchaseNavigationListener
        this.tmPurchaseUserAnalyticsListener = tmPurchaseUserAnalyticsListener
        this.tmPurchaseWebAnalyticsListener = tmPurchaseWebAnalyticsListener
        this.tmPurchaseFavoritesListener = tmPurchaseFavoritesListener
        this.tmAuthentication = tmAuthentication
        setupTicketWebViewListeners()
        setupTicketJavaScriptListeners()
        tmDiscoveryHelper.setUpDiscoverySDK(tmPurchase.getApiKey(), tmPurchaseWebsiteConfiguration.hostType)
        setMenuListeners(tmPurchaseWebsiteConfiguration, tmPurchaseFavoritesListener, tmPurchaseUserAnalyticsListener, tmPurchaseSharingListener)
        ticketJavaScriptInterface.startAnimating()
        timeDuration.setStartTime()
        // The fetch is launched in viewModelScope, so onLoad returns before the event details
        // arrive.
        fetchEventDetails(tmPurchaseWebsiteConfiguration)
    }

    /**
     * Reports a load error to the web analytics listener and stops the animation. This happens
     * only when the URL and error code are both present and the error concerns the main page.
     */
    fun onWebViewError(
        url: String?,
        isErrorForMainPage: Boolean?,
        errorCode: Int?,
        errorDescription: CharSequence?
    ) {
        if (url != null && errorCode != null) {
            // Only an explicit true counts here; a null or false flag is treated as a sub-resource
            // error and ignored.
            if (isErrorForMainPage != null && isErrorForMainPage != false) {
                tmPurchaseWebAnalyticsListener?.errorOnPageLoad(
                    URL(url), TMWebViewException(
                        errorCode,
                        errorDescription?.toString() ?: ""
                    )
                )
                // Calls the registered stop callback directly, which posts loading false and
                // webpage-loaded true, as a normal page finish would.
                ticketJavaScriptInterface.getOnStopAnimation()?.invoke()
            }
        }
    }

    /**
     * Returns true only when an error message was reported to the analytics listener, and false
     * for every other console message. Code 0 is used because console messages carry no error
     * code.
     */
    fun onConsoleMessage(
        url: String,
        isError: Boolean,
        message: String?
    ):Boolean {
        if (isError && message != null) {
            tmPurchaseWebAnalyticsListener?.errorOnWebpage(
                URL(url), TMWebViewException(0, message)
            )
            return true
        }
        return false
    }

    private fun notifyWebpageLoaded(loading: Boolean) {
        // Timing is recorded only when loading has finished, as the stop-animation callback reports.
        if (!loading) {
            timeDuration.setEndTime()
            timeDuration.clear()
        }
    }

    /**
     * postValue lets JavaScript bridge callbacks toggle the progress bar from any thread.
     */
    private fun showProgressBar(loading: Boolean) {
        loadingMutableLiveData.postValue(loading)
    }

    /**
     * Reports that the user dismissed ticket selection, but only after event details have loaded.
     */
    fun onBackPressed(){
        eventDetails?.let {
            tmPurchaseUserAnalyticsListener?.onTicketSelectionFinished(it, TMTicketSelectionEndReason.UserDismissedTicketSelection)
        }
    }

    /**
     * Loads event details on the IO dispatcher. On success it publishes the title, menu data,
     * subtitle and page URL; on failure it publishes an error and notifies the listeners.
     */
    private fun fetchEventDetails(
        tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration
    ) {
        viewModelScope.launch(ioCoroutineDispatcher) {
            // The timer callback stops the animation only if loading is still true when it fires.
            // The coroutine's own scope is passed as the timer's scope.
            progressBarTimer.startProgressBarTimer({
                if (loadingLiveData.value == true) {
                    ticketJavaScriptInterface.stopAnimating()
                }
            },
                this)
            // Builds the discovery request from the configured event ID and host type. getMarket
            // chooses the market string, and the remaining source arguments are fixed strings.
            val baseMerchandisingParams = GetDiscoveryDetailsParams(
                id = tmPurchaseWebsiteConfiguration.eventId,
                discoveryParams = TMDiscoveryParams(
                    tmPurchaseWebsiteConfiguration.hostType,
                    getMarket(tmPurchaseWebsiteConfiguration.hostType),
                    "ticketmaster",
                    "tmol,harrypotter",
                    "internal"
                )
            )
            var fetchBaseMerchandisingResult =
                getEventDetailsUseCase(baseMerchandisingParams)
            // After a failed first attempt, the request is sent once more, and only the second
            // result is used.
            if (fetchBaseMerchandisingResult.isError) {
                val baseMerchandisingParams = GetDiscoveryDetailsParams(
                    id = tmPurchaseWebsiteConfiguration.eventId,
                    discoveryParams = TMDiscoveryParams(
                        tmPurchaseWebsiteConfiguration.hostType,
                        getMarket(tmPurchaseWebsiteConfiguration.hostType),
                        "ticketmaster",
                        "tmol,harrypotter",
                        "internal"
                    )
                )
                fetchBaseMerchandisingResult =
                    getEventDetailsUseCase(baseMerchandisingParams)
            }
            // The event is stored before the analytics listener is told that ticket selection
            // started, so later callbacks can read it.
            if (fetchBaseMerchandisingResult.isSuccess) {
                eventDetails = fetchBaseMerchandisingResult.data
                eventDetails?.let {
                    tmPurchaseUserAnalyticsListener?.onTicketSelectionStarted(it)
                }

                titleMutableLiveData.postValue(fetchBaseMerchandisingResult.data?.name.orEmpty())
                // The URL comes from the configuration and the event's hostID, with urlPlatformTag
                // appended. For example, a returned "…?id=1" becomes
                // "…?id=1&tmplatform=android-wv".
                fetchBaseMerchandisingResult.data?.let { eventDetails ->
                    eventDetailsPageUrl = getTicketSelectionUrlUseCase.getUrl(tmPurchaseWebsiteConfiguration, this@PurchaseViewModel.eventDetails?.hostID) + urlPlatformTag
                    setData(eventDetails, eventDetailsPageUrl)
                    setSubtitle(eventDetails)
                }
                loadUrlMutableLiveData.postValue(eventDetailsPageUrl)
            } else {
                // A non-Exception error becomes an Exception with an empty message. The view
                // receives a fixed message, while the navigation and web analytics listeners
                // receive the underlying exception.
                val exception =
                    (fetchBaseMerchandisingResult.error as? Exception) ?: Exception("")
                errorMutableLiveData.postValue(Exception("Could not fetch event details."))
                tmPurchaseNavigationListener?.errorOnEventDetailsPage(exception)
                // runCatching stops a MalformedURLException, for example one thrown while
                // eventDetailsPageUrl is still empty, from escaping the coroutine; in that case
                // the report is simply skipped.
                kotlin.runCatching {
                    tmPurchaseWebAnalyticsListener?.errorOnPageLoad(URL(eventDetailsPageUrl), exception)
                }
            }
        }
    }

    /**
     * UK and IE map to the UK market string, and every other domain maps to the US one.
     */
    private fun getMarket(marketDomain: TMMarketDomain): String {
        return when (marketDomain) {
            TMMarketDomain.UK, TMMarketDomain.IE -> {
                "ticketmaster-uk"
            }

            else -> {
                "ticketmaster-us"
            }

        }
    }

    /**
     * Prepends the app agent with no separator, so "Mozilla/5.0" becomes
     * "TM-Android-Mobile-App/1.0Mozilla/5.0".
     */
    fun buildUserAgentString(userAgentString: String): String {
        val tmAgent = "TM-Android-Mobile-App/1.0"
        return tmAgent + userAgentString
    }

    /**
     * Each call hands the current event and navigation listener to the handlers again, rebuilds
     * them, and attaches fresh callbacks before asking whether the URL is handled. URI(url) throws
     * URISyntaxException for a malformed URL.
     */
    fun shouldHandleUrl(url: String): Boolean {
        val uri = URI(url)
        ticketUrlHandlers.setUpData(eventDetails, tmPurchaseNavigationListener)
        ticketUrlHandlers.setupHandlers()
        // Records the URI of this call as the checkout URL. A logged-in user makes the page
        // perform the authenticated action; otherwise login opens unless an MFA flow is in
        // progress.
        val handleUrlForCheckout: (URI) -> Unit = { uriValue ->
            Timber.i("checkout url -> $uriValue")
            checkoutUrl = uri.toString()
            Timber.i("Sending value in login live data from handleUrlForCheckout")
            viewModelScope.launch {
                if (isUserLoggedIn()) {
                    ticketJavaScriptInterface.doActionRequiresAuthentication(this@PurchaseViewModel)
                } else {
                    if (!isMfaFlow) {
                        openLoginMutableLiveData.value =
                            Event(Unit)
                    }
                }
            }
        }
        // These handlers use setValue, so they must be invoked on the main thread.
        val handleUrlForQueue: (URI) -> Unit = { uriValue ->
            Timber.i("handleUrlForQueue")
            loadUrlMutableLiveData.value = uriValue.toString()
        }
        val handleUrlForLiveNationStream: (URI) -> Unit = { uriValue ->
            openInCustomTabsMutableLiveData.value = Event(uriValue.toString())
        }
        val handleUrlForDefaultUseCase: (URI) -> Unit = { uriValue ->
            openInCustomTabsMutableLiveData.value = Event(uriValue.toString())
        }
        ticketUrlHandlers.setUpListeners(
            handleUrlForCheckout,
            handleUrlForLiveNationStream,
            handleUrlForDefaultUseCase,
            handleUrlForQueue
        )
        return ticketUrlHandlers.shouldHandle(uri)
    }

    /**
     * Routes a token to web-cookie setup during an MFA flow, and to checkout otherwise.
     */
    internal fun setAccessToken(
        accessToken: String
    ) {
        if (isMfaFlow) {
            mfaAccessTokenCallback(accessToken)
        } else {
            openCheckout(accessToken)
        }
    }

    fun onLoginSuccess(
        accessTokenData: AccessTokenData
    ){
        setAccessToken(accessTokenData.getHostAccessToken())
    }

    /**
     * Clears the MFA flag first, so the token returned by saveMFACookieUseCase goes through
     * setAccessToken to openCheckout rather than back into cookie setup.
     */
    fun onMFASuccess(deviceVerificationToken: String) {
        isMfaFlow = false
        viewModelScope.launch {
            withContext(mainCoroutineDispatcher) {
                tmDiscoveryHelper.let {
                    // If the host member has no email, the return leaves withContext and no MFA
                    // cookie is saved. A missing configuration falls back to the US market.
                    saveMFACookieUseCase(
                        username = tmAuthentication.getMemberInfo(AuthSource.HOST)?.eMail ?: return@withContext,
                        inputJson = deviceVerificationToken,
                        clientName = it.provideClientName(),
                        clientVersion = it.provideClientVersion(),
                        deviceType = "android",
                        marketDomain = tmPurchaseWebsiteConfiguration?.hostType ?: TMMarketDomain.US
                    ) { accessToken ->
                        accessToken?.let { setAccessToken(it.getHostAccessToken()) }
                    }
                }
            }
        }
    }

    /**
     * Builds checkout parameters from the recorded checkout URL, the token and the event, and
     * sends a checkout analytics event. It then emits the checkout request and reports
     * CheckoutBegan. Without event details it only posts an error, and it uses setValue, so it
     * must be called on the main thread.
     */
    private fun openCheckout(accessToken: String) {
        var isAnyAssigned = false
        eventDetails?.let {
            val checkoutParams = CheckoutParams(checkoutUrl, accessToken, it)
            googleAnalyticsTracker.trackData(
                googleAnalyticsConfiguration = GoogleAnalyticsConfiguration(
                    screen = ScreenName.PURCHASE,
                    event = com.dranotix.analytics.google.Event.CHECKOUT,
                    eventName = it.discoveryID,
                    venueID = it.venues?.get(0)?.discoveryID,
                    eventTime = it.name,
                    venueName = it.venues?.get(0)?.name,
                    login = "Login Status: true",
                ),
                onSuccess = {},
                onFailure = {}
            )
            openCheckoutMutableLiveData.value = Event(checkoutParams)
            // Cleared so that the next checkout needs a new URL recorded by the checkout handler.
            checkoutUrl = ""
            tmPurchaseUserAnalyticsListener?.onTicketSelectionFinished(it, TMTicketSelectionEndReason.CheckoutBegan)
            isAnyAssigned = true
        }

        if (!isAnyAssigned) {
            errorMutableLiveData.value =
                Exception("Can't go to checkout. EventDetails model is null")
        }
    }

    /**
     * Sets an hmac cookie and then an sotc cookie on each domain in the list. Only the sotc
     * callbacks advance the counter, so updateLogin fires once per token after every domain
     * reports.
     */
    private fun setupWebCookies(accessToken: String) {
        viewModelScope.launch(mainCoroutineDispatcher) {
            getNaDomainList().forEach {
                cookieManager.setCookie(it, getHmacCookie(accessToken)) { setSuccess ->
                    Timber.i("Setting hmac cookie for $it with status $setSuccess")
                }
                cookieManager.setCookie(it, getSotcCookie(accessToken)) { setSuccess ->
                    Timber.i("Setting sotc cookie for $it with status $setSuccess")
                    updateWebCookiesListener()
                }
            }
            // Writes the cookies to persistent storage. The setCookie callbacks may still arrive
            // after this point.
            cookieManager.flush()
        }
    }

    private fun setupTicketJavaScriptListeners() {
        ticketJavaScriptInterface.setOnStartAnimation {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onStartAnimation called")
            showProgressBar(true)
            // A new start marks the page as not loaded until the stop callback arrives.
            webpageLoadedMutableLiveData.postValue(false)

        }
        ticketJavaScriptInterface.setOnStopAnimation {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onStopAnimation called")
            showProgressBar(false)
            webpageLoadedMutableLiveData.postValue(true)
            // Passing false records the end time and clears the timer.
            notifyWebpageLoaded(false)
        }
        ticketJavaScriptInterface.setOnViewList {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onViewList called")
            eventDetails?.let {
                tmPurchaseUserAnalyticsListener?.onSubPageOpened(it, TMPurchaseSubPage.EdpListView)
                // Runs in a coroutine because isUserLoggedIn suspends. It reads eventDetails again
                // and gives up if the value is now null.
                viewModelScope.launch {
                    val eventDetailsNotNull = eventDetails ?: return@launch
                    googleAnalyticsTracker.trackData(
                        GoogleAnalyticsConfiguration(
                            screen = ScreenName.PURCHASE,
                            event = com.dranotix.analytics.google.Event.EDP,
                            eventName = eventDetailsNotNull.discoveryID,
                            venueID = eventDetailsNotNull.venues?.get(0)?.discoveryID,
                            eventTime = eventDetailsNotNull.name,
                            login = "Login Status: ${isUserLoggedIn()}",
                            venueName = eventDetailsNotNull.venues?.get(0)?.name,
                        ),
                        onSuccess = {},
                        onFailure = {}
                    )
                }
            }
        }
        ticketJavaScriptInterface.setOnViewMap {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onViewMap called")
            eventDetails?.let {
                tmPurchaseUserAnalyticsListener?.onSubPageOpened(it, TMPurchaseSubPage.EdpSeatMap)
            }
        }
        ticketJavaScriptInterface.setOnViewOfferCard {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onViewOfferCard called")
            eventDetails?.let {
                tmPurchaseUserAnalyticsListener?.onSubPageOpened(it, TMPurchaseSubPage.EdpOfferCard)
            }
        }
        ticketJavaScriptInterface.setOnError { error ->
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onError called")
            // Reports bridge errors against the event page URL rather than the URL of the failing
            // resource.
            tmPurchaseWebAnalyticsListener?.errorOnWebpage(URL(eventDetailsPageUrl), Exception(error))
        }
        ticketJavaScriptInterface.setOnShowSignInCallback {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onShowSignInCallback called")
            // The sign-in prompt is suppressed once a queue page has been seen.
            viewModelScope.launch {
                if (!isQueue) {
                    withContext(Dispatchers.Main) {
                        openLoginMutableLiveData.value = Event(Unit)
                    }
                }
            }
        }
        // Answers the login-update request with true outside a queue and with false inside one,
        // setting the value on the main dispatcher.
        ticketJavaScriptInterface.setOnUpdateLoginCallback {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onUpdateLoginCallback called")
            viewModelScope.launch {
                if (!isQueue) {
                    withContext(Dispatchers.Main) {
                        updateLoginMutableLiveData.value = true
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        updateLoginMutableLiveData.value = false
                    }
                }

            }
        }
        ticketJavaScriptInterface.setDidViewQueueIt {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface didViewQueueIt called")
            isQueue = true
            // The argument is a JSON string literal and is unwrapped first, so "\"{…}\"" becomes
            // "{…}" before the MFA parameters are read. Here those parameters only decide whether
            // a log line is written.
            val jsonString = JsonParser.parseString(it).asString
            val mfaParams = UnifiedWebViewUtil.getMfaParams(jsonString)
            viewModelScope.launch {
                eventDetails?.let { eventDetails ->
                    tmPurchaseUserAnalyticsListener?.onSubPageOpened(eventDetails, TMPurchaseSubPage.EdpSmartQueue)
                    googleAnalyticsTracker.trackData(
                        GoogleAnalyticsConfiguration(
                            screen = ScreenName.PURCHASE,
                            event = com.dranotix.analytics.google.Event.SQ,
                            eventName = eventDetails.discoveryID,
                            venueID = eventDetails.venues?.get(0)?.discoveryID,
                            eventTime = eventDetails.name,
                            venueName = eventDetails.venues?.get(0)?.name,
                            login = "Login Status: ${isUserLoggedIn()}",
                        ),
                        onSuccess = {},
                        onFailure = {}
                    )
                }
                if (tmAuthentication.getToken(AuthSource.HOST)?.isNotEmpty() == true && mfaParams.isNotEmpty()){
                    Timber.i("PurchaseViewModel didViewQueueIt while login status is true")
                }
            }
        }
        // Posts logged-out first, then logs out and removes every cookie. Passing null means no
        // completion callback is needed.
        ticketJavaScriptInterface.setOnSignOut {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onSignOut called")
            updateLoginMutableLiveData.postValue(false)
            viewModelScope.launch {
                tmAuthentication.logout()
                cookieManager.removeAllCookies(null)
            }
        }
    }

    private fun setupTicketWebViewListeners() {
        ticketJavaScriptInterface.getTicketWebViewListener().setOnPageViewed {
            Timber.i("PurchaseViewModel ticketWebViewListener onPageViewed called")
            tmPurchaseWebAnalyticsListener?.onWebpageReportedUALPageView(it)
        }
        ticketJavaScriptInterface.getTicketWebViewListener().setOnActionPerformed {
            Timber.i("PurchaseViewModel ticketWebViewListener onActionPerformed called")
            tmPurchaseWebAnalyticsListener?.onWebpageReportedUALUserAction(it)
        }
        ticketJavaScriptInterface.getTicketWebViewListener().setOnShowSignInWithJsonCallback {
            Timber.i("PurchaseViewModel ticketWebViewListener onShowSignInWithJsonCallback called")
            // Enters the MFA flow when the sign-in JSON carries MFA parameters. The flag then
            // stays set until onMFASuccess.
            if (UnifiedWebViewUtil.getMfaParams(it).isNotEmpty()) {
                isMfaFlow = true
            }
            viewModelScope.launch {
                if (!isQueue) {
                    openLoginMutableLiveData.value = Event(Unit)
                }
            }
        }
        ticketJavaScriptInterface.getTicketWebViewListener().setOnLoginStatusRequestedCallback {
            Timber.i("PurchaseViewModel ticketWebViewListener onLoginStatusRequestedCallback called")
            viewModelScope.launch {
                if (!isQueue) {
                    withContext(Dispatchers.Main) {
                        updateLoginMutableLiveData.value = true
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        updateLoginMutableLiveData.value = false
                    }
                }
            }
        }
        ticketJavaScriptInterface.getTicketWebViewListener().setOnInitMFACallback {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface ticketWebViewListener onInitMFACallback called")
            // This listener receives a JSON-encoded string, so it is unwrapped before parsing. A
            // logged-in user with inputJson {"data":{"isVerificationNeeded":"true"}} opens MFA
            // with those details. If verification is not needed but an accountMFAKey is present,
            // the page is asked to perform the authenticated action instead. Missing inputJson
            // does nothing, and a logged-out user gets login.
            val jsonString = JsonParser.parseString(it).asString
            val mfaParams = UnifiedWebViewUtil.getMfaParams(jsonString)
            viewModelScope.launch {
                if (isUserLoggedIn()) {
                    val accountMFAKey = mfaParams["accountMFAKey"] as? String
                    (mfaParams["inputJson"] as? String)?.let { inputJson ->
                        if (inputJson.contains("isVerificationNeeded") && JSONObject(inputJson).getJSONObject("data").getString("isVerificationNeeded").equals("true")) {
                            Timber.i("PurchaseViewModel ticketJavaScriptInterface onInitMFACallback mfaDetails.inputJson !=null && isVerificationNeeded = true")
                            openMFAMutableLiveData.value = Event(MFADetails(inputJson = inputJson, accountMFAKey = accountMFAKey))
                        } else {
                            accountMFAKey?.let {
                                ticketJavaScriptInterface.doActionRequiresAuthentication(this@PurchaseViewModel)
                            }
                        }
                    }
                } else {
                    openLoginMutableLiveData.value = Event(Unit)
                }
            }
        }

        ticketJavaScriptInterface.setOnInitMFACallback {
            Timber.i("PurchaseViewModel ticketJavaScriptInterface onInitMFACallback called json: $it")
            // Follows the same decision as the web-view MFA callback, except that the bridge's
            // argument is parsed as is, without unwrapping.
            val mfaParams = UnifiedWebViewUtil.getMfaParams(it)
            viewModelScope.launch {
                if (isUserLoggedIn()) {
                    val accountMFAKey = mfaParams["accountMFAKey"] as? String
                    (mfaParams["inputJson"] as? String)?.let { inputJson ->
                        if (inputJson.contains("isVerificationNeeded") && JSONObject(inputJson).getJSONObject("data").getString("isVerificationNeeded").equals("true")) {
                            openMFAMutableLiveData.value = Event(MFADetails(inputJson = inputJson, accountMFAKey = accountMFAKey))
                        } else {
                            accountMFAKey?.let {
                                ticketJavaScriptInterface.doActionRequiresAuthentication(this@PurchaseViewModel)
                            }
                        }
                    }
                } else {
                    openLoginMutableLiveData.value = Event(Unit)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun onMFAFailed(mfaError: Serializable?) {
        mfaFailedMutableLiveData.postValue(Event("MFA failed $mfaError"))
    }

    /**
     * The user counts as logged in when the host token is neither null nor empty.
     */
    suspend fun isUserLoggedIn(): Boolean {
        val token = tmAuthentication.getToken(AuthSource.HOST)
        return !token.isNullOrEmpty()
    }

    /**
     * Tells the navigation listener the screen closed. It reports a finished ticket selection with
     * an empty DiscoveryEvent and the TicketSelectionError reason, whether or not an event was
     * loaded.
     */
    fun onClose(){
        tmPurchaseNavigationListener?.onPurchaseClosed()
        tmPurchaseUserAnalyticsListener?.onTicketSelectionFinished(
            DiscoveryEvent(), TMTicketSelectionEndReason.TicketSelectionError)
    }

    companion object {
        private const val DELAY = 100L
        /**
         * Starts with '&', so it is appended to the ticket-selection URL as an additional query
         * parameter.
         */
        private const val urlPlatformTag = "&tmplatform=android-wv"
    }
}
