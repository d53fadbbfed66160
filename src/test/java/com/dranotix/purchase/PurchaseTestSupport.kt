package com.dranotix.purchase

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.dranotix.authenticationsdk.service.SignInService
import com.dranotix.discoveryapi.DiscoveryTestSupport
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.purchase.action.TMPurchaseMenuItem
import com.dranotix.purchase.action.TMPurchaseSubPage
import com.dranotix.purchase.action.TMTicketSelectionEndReason
import com.dranotix.purchase.internal.util.PURCHASE_BASE_URL_SETTING
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener
import com.dranotix.retail.R
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.robolectric.Shadows.shadowOf

/** The sign-in, Discovery and event-site stand-ins, and HTTP as a browser would do it. */
object PurchaseTestSupport {
    /**
     * Declared before site because the site needs the sign-in URL.
     */
    val signIn = SignInService()
    val site = PurchaseService(signInUrl = signIn.url)

    init {
        DiscoveryTestSupport.server
        System.setProperty(PURCHASE_BASE_URL_SETTING, site.url)
    }

    /** The event lookups of the REST client, as its HTTP log shows them. */
    val lookups = AtomicInteger()
    /**
     * The initializer attaches the handler when the object is initialized.
     */
    private val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient").apply {
        addHandler(object : Handler() {
            override fun publish(record: LogRecord) {
                // Only request lines of GETs to the events path count, so a second attempt at the
                // same lookup adds a second count.
                if (record.message.startsWith("--> GET") && "/discovery/v2/events/" in record.message) lookups.incrementAndGet()
            }
            override fun flush() {}
            override fun close() {}
        })
    }

    /** Status and body; [form] makes it a POST, redirects are not followed. */
    fun http(url: String, form: String? = null, headers: Map<String, String> = emptyMap()): Pair<Int, String> =
        (URL(url).openConnection() as HttpURLConnection).run {
            // Redirects are not followed, so a redirect's Location header comes back as the body;
            // token() and deviceToken() read their codes from it.
            instanceFollowRedirects = false
            headers.forEach(::setRequestProperty)
            // Setting doOutput and writing a body turns the request into a POST.
            if (form != null) {
                doOutput = true
                outputStream.write(form.toByteArray())
            }
            // Returns the Location header when there is one; otherwise it reads the body from
            // inputStream below 400 and from errorStream at 400 or above, because inputStream
            // throws for error statuses.
            responseCode to (getHeaderField("Location") ?: (if (responseCode < 400) inputStream else errorStream).reader().readText())
        }

    /** Signs in on the sign-in stand-in's authorize page and exchanges the code, as the login screen does. */
    fun token(email: String = "ana.lima@example.com", password: String = "court-side-7"): String {
        // Both requests send the same client id and redirect URI, as the login screen would.
        val redirect = "client_id=belravel.host&redirect_uri=belravelaccounts://host"
        // The authorize POST answers with a redirect, and everything after "code=" in its Location
        // is the code.
        val code = http(signIn.url + "oauth/authorize", "$redirect&email=$email&password=$password").second.substringAfter("code=")
        // The code is exchanged with the API key header; for a body of {"access_token":"abc",...}
        // the slicing returns abc.
        return http(signIn.url + "oauth/token", "$redirect&code=$code", mapOf("X-API-Key" to "belravel-nba-key")).second
            .substringAfter("\"access_token\":\"").substringBefore("\"")
    }

    /** The device token the sign-in stand-in's verification page hands back for [code]. */
    fun deviceToken(memberId: String = "M1002003", code: String = "482913") =
        http(signIn.url + "mfa", "member_id=$memberId&mfa_code=$code&redirect_uri=belravelaccounts://mfa").second.substringAfter("device_token=")

    /**
     * Runs every task queued on the main looper, then passes the condition to
     * DiscoveryTestSupport.idleUntil, which the tests use to wait for it.
     */
    fun idle(until: () -> Boolean = { true }) {
        shadowOf(Looper.getMainLooper()).idle()
        DiscoveryTestSupport.idleUntil(until)
    }

    /**
     * Moves the main looper's clock forward and runs the delayed tasks that come due, which is how
     * cart timers tick.
     */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

/** The host: the purchase SDK's fragment factory set before super.onCreate, the first screen in android.R.id.content. */
class PurchaseHostActivity : AppCompatActivity() {
    /**
     * onCreate lets the fragment manager recreate fragments, so the SDK's factory has to be set
     * before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.fragmentFactory = factory
        setTheme(R.style.Theme_TicketmasterMarketplace)
        // setTheme comes before super.onCreate so the SDK's views get this theme.
        super.onCreate(savedInstanceState)
        // commitNow makes the purchase screen exist as soon as onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, factory.instantiatePurchase(classLoader).apply { arguments = args }).commitNow()
    }

    companion object {
        /**
         * Static because Robolectric creates the activity; open() sets both fields before each
         * build.
         */
        lateinit var factory: TMPurchaseFragmentFactory
        lateinit var args: Bundle
    }
}

/** Every listener of the SDK, writing down what it hears. */
class Recorder : TMPurchaseNavigationListener, TMPurchaseUserAnalyticsListener, TMPurchaseWebAnalyticsListener,
    TMPurchaseFavoritesListener, TMPurchaseSharingListener {
    /**
     * Every callback appends one entry in arrival order.
     */
    val calls = mutableListOf<String>()
    /**
     * The favorite state, read by isEventInFavorites and changed by the add and remove callbacks.
     */
    private var favorite = false
    override fun errorOnEventDetailsPage(e: Exception) { calls += "detailsError" }
    override fun onPurchaseClosed() { calls += "closed" }
    override fun errorOnPageLoad(url: URL, e: Exception) { calls += "loadError $url" }
    override fun errorOnWebpage(url: URL, e: Exception) { calls += "pageError $url ${e.message}" }
    override fun onWebpageReportedUALPageView(pageView: Map<String, Any?>) { calls += "pageView $pageView" }
    override fun onWebpageReportedUALUserAction(action: Map<String, Any?>) { calls += "action $action" }
    override fun onTicketSelectionStarted(event: DiscoveryEvent) { calls += "started ${event.name}" }
    override fun onTicketSelectionFinished(event: DiscoveryEvent, reason: TMTicketSelectionEndReason) { calls += "finished $reason" }
    override fun onSubPageOpened(event: DiscoveryEvent, subPage: TMPurchaseSubPage) { calls += "subPage $subPage" }
    override fun onMenuItemSelected(event: DiscoveryEvent, menuItem: TMPurchaseMenuItem) { calls += "menu $menuItem" }
    override fun onCheckoutStarted(event: DiscoveryEvent) { calls += "checkout ${event.name}" }
    override fun isEventInFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?) = favorite
    /**
     * Succeeds at once by calling back with true.
     */
    override fun onEventAddedInFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?, callback: (Boolean) -> Unit) {
        favorite = true
        callback(true)
    }
    override fun onEventRemovedFromFavorites(event: DiscoveryEvent, memberInfo: MemberInfo?, callback: (Boolean) -> Unit) {
        favorite = false
        callback(true)
    }
    /**
     * The share text; the SDK appends the ticket URL to it.
     */
    override fun getShareTextForEvent(event: DiscoveryEvent) = "See ${event.name}"
}
