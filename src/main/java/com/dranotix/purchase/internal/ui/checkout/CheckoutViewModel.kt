/*
 * Drives the checkout WebView screen, and onLoad must run first. It wires the JavaScript interface
 * callbacks, sets the title and subtitle, writes the getHmacCookie and getSotcCookie cookies for
 * every NA domain, and then requests the page load. The page starts a cart countdown through the
 * interface; the timer then posts the remaining time once a second and, at zero, hides itself and
 * posts a finished event. Completion stops the timer and signals the transaction, while cancel or
 * expiry stops it and asks for the ticket list. Main-frame load errors and console errors go to
 * the web analytics listener.
 */
package com.dranotix.purchase.internal.ui.checkout

import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.exception.TMWebViewException
import com.dranotix.purchase.internal.ui.checkout.entity.CheckoutParams
import com.dranotix.purchase.internal.ui.checkout.javascriptinterface.CheckoutJavaScriptInterface
import com.dranotix.purchase.internal.ui.checkout.mapper.PendingTimeMapper
import com.dranotix.purchase.internal.ui.ticket.SubtitleDateFormatter
import com.dranotix.purchase.internal.util.Event
import com.dranotix.purchase.internal.util.getHmacCookie
import com.dranotix.purchase.internal.util.getNaDomainList
import com.dranotix.purchase.internal.util.getSotcCookie
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Checkout: the login cookies and the page, the cart countdown the page starts, completion and cancel. */
internal class CheckoutViewModel(
    private val checkoutJavaScriptInterface: CheckoutJavaScriptInterface,
    private val pendingTimeMapper: PendingTimeMapper,
    private val cookieManager: CookieManager,
    subtitleDateFormatter: SubtitleDateFormatter
) : ViewModel(), SubtitleDateFormatter by subtitleDateFormatter {
    private val title = MutableLiveData<String>()
    val titleLiveData: LiveData<String> get() = title
    private val loadUrl = MutableLiveData<String>()
    val loadUrlLiveData: LiveData<String> get() = loadUrl
    private val loading = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = loading
    private val webpageLoaded = MutableLiveData<Boolean>()
    val webpageLoadedLiveData: LiveData<Boolean> get() = webpageLoaded
    private val pendingTime = MutableLiveData<String>()
    val pendingTimeLiveData: LiveData<String> get() = pendingTime
    private val timerFinished = MutableLiveData<Event<Unit>>()
    val timerFinishedLiveData: LiveData<Event<Unit>> get() = timerFinished
    private val showCartTimer = MutableLiveData<Event<Boolean>>()
    val showCartTimerLiveData: LiveData<Event<Boolean>> get() = showCartTimer
    private val openTicketList = MutableLiveData<Event<Unit>>()
    val openTicketListLiveData: LiveData<Event<Unit>> get() = openTicketList
    /**
     * This is a plain Unit rather than an Event, so a newly attached observer receives the last
     * completion again.
     */
    private val transactionCompleted = MutableLiveData<Unit>()
    val transactionCompletedLiveData: LiveData<Unit> get() = transactionCompleted

    /**
     * Typed Any because callers only hand it to the WebView; its callbacks are assigned in onLoad.
     */
    val javascriptInterface: Any get() = checkoutJavaScriptInterface

    private var tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener? = null
    private var cartTimer: Job? = null

    @Suppress("UNUSED_PARAMETER")
    fun onLoad(
        tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration,
        checkoutParams: CheckoutParams,
        tmPurchaseNavigationListener: TMPurchaseNavigationListener?,
        tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener?,
        tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener?
    ) {
        this.tmPurchaseWebAnalyticsListener = tmPurchaseWebAnalyticsListener
        // Interface calls from the page arrive off the main thread, and launching in
        // viewModelScope moves the LiveData writes onto the main thread.
        checkoutJavaScriptInterface.onCartTimer = { seconds -> viewModelScope.launch { startCartTimer(seconds) } }
        checkoutJavaScriptInterface.onTransactionCompleted = {
            viewModelScope.launch {
                // The timer is stopped first so that its countdown cannot reach zero and raise the
                // expiry after the order is done.
                stopCartTimer()
                transactionCompleted.value = Unit
            }
        }
        title.value = checkoutParams.discoveryEvent.name
        setSubtitle(checkoutParams.discoveryEvent)
        // Both cookies are set for every NA domain and flushed before loadUrl, so the page's first
        // request already carries them.
        getNaDomainList().forEach {
            cookieManager.setCookie(it, getHmacCookie(checkoutParams.accessToken))
            cookieManager.setCookie(it, getSotcCookie(checkoutParams.accessToken))
        }
        cookieManager.flush()
        loadUrl(checkoutParams.checkoutUrl)
    }

    /**
     * Prefixes the given agent without adding a separator; for example, " X" gives
     * "TM-Android-Mobile-App/1.0 X".
     */
    fun buildUserAgentString(userAgentString: String) = "TM-Android-Mobile-App/1.0$userAgentString"

    fun loadUrl(url: String) {
        // Loading stays true until either onPageLoaded or a main-frame error clears it.
        loading.value = true
        loadUrl.value = url
    }

    fun onPageLoaded() {
        loading.value = false
        webpageLoaded.value = true
    }

    /** Counts down once a second from the page's figure; at zero the timer hides and the expiry dialog is due. */
    private fun startCartTimer(seconds: Int) {
        // Cancels any running countdown, so a second start from the page restarts the timer from
        // the new figure.
        cartTimer?.cancel()
        showCartTimer.value = Event(true)
        cartTimer = viewModelScope.launch {
            // For example, with 3 the timer shows 0:03, 0:02 and 0:01, one second apart, then
            // 0:00, hides and finishes. With zero or a negative value the loop is skipped and it
            // finishes at once.
            for (left in seconds downTo 1) {
                pendingTime.value = pendingTimeMapper.fromSeconds(left)
                delay(1000)
            }
            pendingTime.value = pendingTimeMapper.fromSeconds(0)
            showCartTimer.value = Event(false)
            timerFinished.value = Event(Unit)
        }
    }

    private fun stopCartTimer() {
        // The hide is posted only while the timer is running, because a timer that already
        // finished has hidden itself.
        if (cartTimer?.isActive == true) showCartTimer.value = Event(false)
        cartTimer?.cancel()
    }

    fun onCheckoutCanceled() {
        stopCartTimer()
        openTicketList.value = Event(Unit)
    }

    fun onCartExpired() = onCheckoutCanceled()

    fun onWebViewError(url: String, isMainFrame: Boolean?, errorCode: Int?, description: CharSequence?) {
        // Errors of subresources, or errors without a code, are ignored, and loading stays as it
        // was.
        if (isMainFrame == true && errorCode != null) {
            loading.value = false
            tmPurchaseWebAnalyticsListener?.errorOnPageLoad(URL(url), TMWebViewException(errorCode, description?.toString().orEmpty()))
        }
    }

    fun onConsoleMessage(url: String, isError: Boolean, message: String?): Boolean {
        // The result tells the caller whether the message was reported; console messages carry no
        // code, so 0 is used.
        if (!isError || message == null) return false
        tmPurchaseWebAnalyticsListener?.errorOnWebpage(URL(url), TMWebViewException(0, message))
        return true
    }
}
