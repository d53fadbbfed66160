package com.dranotix.purchase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.discoveryapi.DiscoveryTestSupport
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.purchase.PurchaseTestSupport.advance
import com.dranotix.purchase.PurchaseTestSupport.http
import com.dranotix.purchase.PurchaseTestSupport.idle
import com.dranotix.purchase.PurchaseTestSupport.site
import com.dranotix.purchase.internal.ui.PurchaseDI
import com.dranotix.purchase.internal.ui.checkout.CheckoutFragment
import com.dranotix.purchase.internal.ui.checkout.javascriptinterface.CheckoutJavaScriptInterface
import com.dranotix.purchase.internal.ui.ticket.PurchaseFragment
import com.dranotix.purchase.internal.ui.ticket.javascriptinterface.TicketJavaScriptInterface
import com.dranotix.retail.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * A single Recorder is passed as every listener, so calls holds all callbacks in arrival
     * order; assertions on the exact list depend on that.
     */
    private val recorder = Recorder()
    private lateinit var controller: ActivityController<PurchaseHostActivity>
    private lateinit var activity: PurchaseHostActivity
    private val eventId = "1E005B8C9A0F3D2A"
    private val eventName = "Belravel Blaze vs. Harbor Hawks"
    /**
     * A getter rather than a stored value, so every read fetches the CookieManager from the SDK's
     * Koin container, which is the same object the SDK writes its cookies into.
     */
    private val cookies: CookieManager get() = PurchaseDI.koinApplication.koin.get()
    private val auth: TMAuthentication by lazy {
        runBlocking {
            TMAuthentication.Builder("belravel-nba-key", "Belravel NBA").apply { serviceUrl = PurchaseTestSupport.signIn.url }
                .build(RuntimeEnvironment.getApplication())
        }
    }

    /**
     * factory and args are static on the host because Robolectric creates the activity, so both
     * must be set before buildActivity. Passing sharing = null leaves out the sharing listener,
     * and lookups is zeroed so its count covers only this opening.
     */
    private fun open(configuration: TMPurchaseWebsiteConfiguration = TMPurchaseWebsiteConfiguration(eventId, TMMarketDomain.US), sharing: Recorder? = recorder) {
        PurchaseHostActivity.factory = TMPurchaseFragmentFactory(recorder, recorder, recorder, recorder, sharing)
        PurchaseHostActivity.args = TMPurchase("belravel-discovery-key").getPurchaseBundle(configuration, auth)
        PurchaseTestSupport.lookups.set(0)
        // setup() runs the activity through create, start and resume, and the host's onCreate
        // commits the purchase fragment synchronously, so screen() and web() work as soon as this
        // returns.
        controller = Robolectric.buildActivity(PurchaseHostActivity::class.java).setup()
        activity = controller.get()
    }

    /**
     * Runs before each test so that no test starts with sign-in or MFA cookies left in the shared
     * CookieManager.
     */
    @Before
    fun forgetCookies() = cookies.removeAllCookies(null)

    /**
     * The host places the first screen in android.R.id.content, so this tells whether the
     * PurchaseFragment or the CheckoutFragment is showing.
     */
    private fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(android.R.id.content)
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    private fun web(): WebView = activity.findViewById<WebView>(R.id.webView)!!
    private fun loaded() = shadowOf(web()).lastLoadedUrl
    /**
     * Both screens register their bridge under the name "android"; the cast throws if the other
     * screen is showing, so call this only while tickets are shown.
     */
    private fun ticketPage() = shadowOf(web()).getJavascriptInterface("android") as TicketJavaScriptInterface
    /**
     * The checkout counterpart of ticketPage(), valid only after checkout() has swapped the
     * screen.
     */
    private fun checkoutPage() = shadowOf(web()).getJavascriptInterface("android") as CheckoutJavaScriptInterface
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * The URL loaded when no brand is configured. With brandName "Belravel" the first test instead
     * expects "?brand=Belravel&tmplatform=android-wv".
     */
    private fun ticketUrl() = site.url + "event/$eventId?&tmplatform=android-wv"

    /** The page navigates to [url]: true when the SDK takes the link over. */
    private fun navigate(url: String) = shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), DiscoveryTestSupport.pageRequest(url))

    /**
     * Waits until the web view has loaded the ticket page for eventId; most tests need this before
     * they touch the page or the menu.
     */
    private fun loadedEvent() = idle { loaded() == ticketUrl() }

    private fun signedIn(): String = PurchaseTestSupport.token().also {
        AuthRepository(RuntimeEnvironment.getApplication()).saveAuthData("belravel-nba-key", AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN, it)
    }

    /** The way in to checkout: the page's checkout link, the sign-in SDK, back with its token. */
    private fun checkout(checkoutUrl: String = site.url + "checkout/$eventId?qty=2"): String {
        // checkout() does not call signedIn(), so following the link has to start the sign-in
        // screen.
        open()
        loadedEvent()
        // True means the SDK intercepts the checkout link instead of letting the web view load it.
        assertTrue(navigate(checkoutUrl))
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        // The intercepted link must start the authentication SDK's login screen, checked by its
        // class name.
        assertEquals("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen", login.component!!.className)
        val token = PurchaseTestSupport.token()
        // Delivers the login screen's result with the token under ACCESS_TOKEN_DATA, as a
        // successful sign-in would.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("ACCESS_TOKEN_DATA", AccessTokenData(hostAccessToken = token)))
        // Waits for both the switch to the CheckoutFragment and that screen's load of the same
        // checkout URL; the cookie assertions in the callers rely on this wait.
        idle { screen() is CheckoutFragment && loaded() == checkoutUrl }
        return token
    }

    @Test
    fun purchaseScreenShowsTheEventAndLoadsItsTicketPage() {
        // With a brand name set, brand=Belravel appears in the query ahead of tmplatform.
        open(TMPurchaseWebsiteConfiguration(eventId, TMMarketDomain.US, brandName = "Belravel"))
        idle { loaded() != null }
        assertEquals(site.url + "event/$eventId?brand=Belravel&tmplatform=android-wv", loaded())
        assertEquals(eventName, text(R.id.title))
        assertEquals("Sat, Nov 14, 2026 · 7:00 PM", text(R.id.subtitle))
        // Exactly one Discovery lookup for a known event, as counted by the OkHttp log handler.
        assertEquals(1, PurchaseTestSupport.lookups.get())
        assertTrue(recorder.calls.contains("started $eventName"))
        assertTrue(http(loaded()!!).second.contains("<h1>$eventName</h1>"))
    }

    @Test
    fun unknownEventIsLookedUpTwiceThenTheErrorDialogClosesThePurchase() {
        open(TMPurchaseWebsiteConfiguration("NO-SUCH-EVENT", TMMarketDomain.US))
        idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Two lookups are recorded before the dialog appears, so a failed lookup is tried once
        // more before the error shows.
        assertEquals(2, PurchaseTestSupport.lookups.get())
        // The message is the ticket-selection error string, a newline, then the failure text.
        assertEquals(activity.getString(R.string.tm_ticket_selection_error) + "\nCould not fetch event details.",
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The exact order is asserted, including "closed" reported twice: once with the details
        // error and once after the positive button ends ticket selection.
        assertEquals(listOf("detailsError", "closed", "finished TicketSelectionError", "closed"), recorder.calls)
    }

    @Test
    fun menuItemsActAsTheCodeSays() {
        open(TMPurchaseWebsiteConfiguration(eventId, TMMarketDomain.US, showInfoToolbarButton = true, showShareToolbarButton = true))
        loadedEvent()
        val menu = (activity.findViewById<ViewGroup>(R.id.toolbar)!!.getChildAt(0) as Toolbar).menu
        // With info and share enabled, favorite, info and share are visible and calendar is
        // hidden; the booleans follow the order of the ids.
        assertEquals(listOf(true, true, false, true), listOf(R.id.purchase_menu_item_favorite, R.id.purchase_menu_item_info,
            R.id.purchase_menu_item_calendar, R.id.purchase_menu_item_share).map { menu.findItem(it).isVisible })
        // Two favorite clicks go through Recorder's add then remove; both callbacks report true.
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_favorite)
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_favorite)
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_info)
        // The info item hands a javascript: URL to the web view, which the shadow records as the
        // last loaded URL.
        assertEquals("javascript:window.openEventInfoDialog()", loaded())
        // The calendar item is hidden, but clickMenuItem still dispatches it, so the listener logs
        // it.
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_calendar)
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_share)
        // Share starts a chooser, and the actual share intent sits inside it under EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text is Recorder's getShareTextForEvent result, a space, then the ticket URL.
        assertEquals("See $eventName ${ticketUrl()}", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(listOf("FavoriteButton", "FavoriteButton", "InfoButton", "CalendarButton", "ShareButton"),
            recorder.calls.filter { it.startsWith("menu ") }.map { it.removePrefix("menu ") })
    }

    @Test
    fun shareWithoutASharingListenerSendsTheLink() {
        // No sharing listener is given, so the SDK builds the share text without
        // getShareTextForEvent.
        open(TMPurchaseWebsiteConfiguration(eventId, TMMarketDomain.US, showShareToolbarButton = true), sharing = null)
        loadedEvent()
        shadowOf(activity).clickMenuItem(R.id.purchase_menu_item_share)
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Compared after trim, so only the link itself has to match.
        assertEquals(ticketUrl(), share.getStringExtra(Intent.EXTRA_TEXT)!!.trim())
    }

    @Test
    fun backWalksThePageHistoryBeforeClosingAndResumeKeepsThePage() {
        open()
        loadedEvent()
        // Pushes three steps into the web view's history, ending on cart.
        listOf("seats", "offer", "cart").forEach { shadowOf(web()).pushEntryToHistory(ticketUrl() + "&step=$it") }
        // Pausing and resuming must not reload the page; the URL stays on the last step.
        controller.pause().resume()
        assertEquals(ticketUrl() + "&step=cart", web().url)
        // Two backs go from cart to offer to seats, each handled by the web view's history.
        repeat(2) { activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(ticketUrl() + "&step=seats", web().url)
        // While history remains, back neither finishes the activity nor reports the purchase
        // closed.
        assertTrue(!activity.isFinishing && "closed" !in recorder.calls)
        // With the web view on the seats entry, this third back closes the purchase instead of
        // navigating.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("closed" in recorder.calls)
    }

    @Test
    fun pageNeedingLoginOpensSignInThenCookiesAndCheckout() {
        val checkoutUrl = site.url + "checkout/$eventId?qty=2"
        val token = checkout(checkoutUrl)
        val cookie = cookies.getCookie(site.url)
        // The SDK puts the token into both the SOTC and the hmac cookie for the event site.
        assertTrue(cookie, cookie.contains("SOTC=$token") && cookie.contains("hmac=$token"))
        // containsAll checks that both callbacks happened, not in which order.
        assertTrue(recorder.calls.containsAll(listOf("finished CheckoutBegan", "checkout $eventName")))
        val (status, page) = http(checkoutUrl, headers = mapOf("Cookie" to cookie))
        assertEquals(200, status)
        assertTrue(page, page.contains("Ana Lima") && page.contains("android.startCartTimer(600)"))
    }

    @Test
    fun checkoutShowsTheCartTimerAndReleaseEndsIt() {
        checkout()
        // Calls the bridge directly, as the checkout page's script would.
        checkoutPage().startCartTimer(90)
        // 90 seconds is shown as minutes and two-digit seconds: 1:30.
        idle { text(R.id.timer) == "1:30" }
        // Moves the main looper clock forward by one second, so the timer ticks once to 1:29.
        advance(1)
        assertEquals("1:29", text(R.id.timer))
        assertTrue(activity.findViewById<TextView>(R.id.timer)!!.isShown)
        // Back on checkout asks first: the dialog's positive button releases the tickets.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.tm_release_tickets), dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Releasing returns to the PurchaseFragment, which loads the ticket page again.
        idle { screen() is PurchaseFragment && loaded() == ticketUrl() }
    }

    @Test
    fun resumeKeepsTheCheckoutPage() {
        checkout()
        // The checkout web view is held before the resume, so the assertion reads the same view.
        val checkoutWeb = web()
        shadowOf(checkoutWeb).pushEntryToHistory(site.url + "checkout/$eventId/payment")
        controller.pause().resume()
        // After pause and resume the checkout web view still shows the pushed payment URL.
        assertEquals(site.url + "checkout/$eventId/payment", checkoutWeb.url)
    }

    @Test
    fun doneAfterTheOrderFinishesTheActivity() {
        checkout()
        // A finished order turns the navigation view's text into the done label, and clicking it
        // finishes the host.
        checkoutPage().transactionCompleted()
        idle { text(R.id.navigationView) == activity.getString(R.string.tm_done) }
        activity.findViewById<TextView>(R.id.navigationView)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun expiredCartShowsTheDialogAndReturnsToTickets() {
        checkout()
        // A 2-second cart timer with 3 seconds of clock advance runs out.
        checkoutPage().startCartTimer(2)
        advance(3)
        // Expiry shows the timer dialog; its positive button goes back to tickets.
        assertEquals(activity.getString(R.string.tm_timer_dialog_message), dialog().findViewById<TextView>(android.R.id.message)!!.text)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle { screen() is PurchaseFragment }
        // Back on tickets, the cart timer is no longer visible.
        assertTrue(activity.findViewById<TextView>(R.id.timer)!!.visibility != android.view.View.VISIBLE)
    }

    @Test
    fun mfaRequestOpensTheMfaFlowAndSavesTheMfaCookie() {
        // Signing in before open() makes the SDK start with a token, which this MFA flow needs.
        signedIn()
        open()
        loadedEvent()
        // The request's inputJson carries the member id and the smart-queue flag that the MFA
        // screen receives.
        ticketPage().initMFA("""{"accountMFAKey":"account-M1002003","inputJson":{"data":{"isVerificationNeeded":"true","memberId":"M1002003","fromSmartQueue":false}}}""")
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val mfa = shadowOf(activity).nextStartedActivityForResult.intent
        val url = Uri.parse(mfa.getStringExtra("MFA_URL"))
        // The MFA URL carries memberId as member_id and fromSmartQueue as the string "false".
        assertEquals(listOf("M1002003", "false"), listOf(url.getQueryParameter("member_id"), url.getQueryParameter("from_smart_queue")))
        val device = PurchaseTestSupport.deviceToken()
        // A device token for the same member and the default code comes back as a successful
        // verification.
        shadowOf(activity).receiveResult(mfa, Activity.RESULT_OK, Intent().putExtra("DEVICE_VERIFIED_TOKEN", device))
        // After verification the SDK moves on to the CheckoutFragment.
        idle { screen() is CheckoutFragment }
        val cookie = cookies.getCookie(site.url)
        // The device token is saved as the ma.dvt cookie for the event site.
        assertTrue(cookie, cookie.contains("ma.dvt=$device"))
        assertTrue(http(ticketUrl(), headers = mapOf("Cookie" to cookie)).second.contains("<button>Check out</button>"))
    }

    @Test
    fun mfaRefusedOrFailedStaysOnTicketsAndTellsThePage() {
        signedIn()
        open()
        loadedEvent()
        val request = """{"accountMFAKey":"k","inputJson":{"data":{"isVerificationNeeded":"true","memberId":"M1002003"}}}"""
        ticketPage().initMFA(request)
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The device token here is issued for a different member id and code than the request
        // names.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("DEVICE_VERIFIED_TOKEN", PurchaseTestSupport.deviceToken("M1002004", "105577")))
        // Nothing observable is awaited here, so fifty rounds of idling with short sleeps give the
        // background work time to finish before checking that nothing moved.
        repeat(50) { idle(); Thread.sleep(10) }
        assertTrue(screen() is PurchaseFragment)
        // orEmpty because getCookie can return null when no cookie is set.
        assertTrue(cookies.getCookie(site.url).orEmpty().let { !it.contains("ma.dvt") })
        // A second attempt, this time cancelled with an MFA_ERROR extra.
        ticketPage().initMFA(request)
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED,
            Intent().putExtra("MFA_ERROR", "wrong_code"))
        idle { shadowOf(web()).lastEvaluatedJavascript?.contains("Failure") == true }
        // A cancelled MFA is reported to the page as a failure call whose message ends with the
        // error extra.
        assertEquals("appviewMfaCompletedFailure('MFA failed wrong_code')", shadowOf(web()).lastEvaluatedJavascript)
    }

    @Test
    fun pageLinksAreRoutedAsTheHandlersSay() {
        open()
        loadedEvent()
        // A link to the same event page with extra query is left to the web view (false).
        assertEquals(false, navigate(ticketUrl() + "&seat=A1"))
        // A queue link is taken over, then loaded by the SDK itself.
        assertTrue(navigate(site.url + "queue/$eventId"))
        idle { loaded() == site.url + "queue/$eventId" }
        // The argument is a JSON document encoded as a JSON string, so the bridge has to decode it
        // twice.
        ticketPage().queueViewed("\"{\\\"event\\\":\\\"$eventId\\\"}\"")
        idle { recorder.calls.contains("subPage EdpSmartQueue") }
        // A link off the event site's host.
        val outside = "https://www1.eventsite-us.example/belravel-blaze-tickets/artist/805940"
        assertTrue(navigate(outside))
        // Outside links open in a custom tab: an ACTION_VIEW intent for the URL that carries the
        // custom-tabs session extra.
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, outside), listOf(tab.action, tab.dataString))
        assertTrue(tab.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun pageBridgeReportsErrorsSignInWithMfaParamsSetsCookiesAndSignOutClearsThem() {
        open()
        loadedEvent()
        // The bridge reports a page error with the current page URL and the message.
        ticketPage().error("boom")
        ticketPage().appviewLogPageView("""{"digitalData":{"page":{"pageInfo":{"pageName":"EDP"}}}}""")
        // The nested page-view JSON reaches the listener flattened into one dotted key.
        assertTrue(recorder.calls.toString(), recorder.calls.containsAll(listOf("pageError ${ticketUrl()} boom", """pageView {"digitalData.page.pageInfo.pageName":"EDP"}""")))
        // Here inputJson is a JSON string, not an object, unlike in the MFA requests.
        ticketPage().appviewShowSignIn("""{"accountMFAKey":"k","inputJson":"{}"}""")
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The token is saved to the repository before the sign-in result arrives, so the SDK finds
        // it when it handles that result.
        val token = signedIn()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("ACCESS_TOKEN_DATA", AccessTokenData(hostAccessToken = token)))
        // The page is told of the sign-in through appviewLoginStatusUpdated(true), and the screen
        // stays on tickets.
        idle { shadowOf(web()).lastEvaluatedJavascript == "appviewLoginStatusUpdated(true)" }
        assertTrue(screen() is PurchaseFragment)
        // The SOTC cookie is set for both the event site and the second domain.
        assertTrue(listOf(site.url, "https://www1.eventsite-us.example/").all { cookies.getCookie(it).contains("SOTC=$token") })
        ticketPage().signOut()
        // Signing out from the page tells the page, empties the site's cookies and clears the
        // stored host token.
        idle { shadowOf(web()).lastEvaluatedJavascript == "appviewLoginStatusUpdated(false)" && cookies.getCookie(site.url).isNullOrEmpty() }
        assertEquals(null, runBlocking { auth.getToken(AuthSource.HOST) })
    }
}
