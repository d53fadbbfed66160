/*
 * Exercises the pre-purchase screen inside PrePurchaseExampleActivity under Robolectric. open()
 * makes sure the Discovery server is running, resets the market to US, builds the arguments and
 * creates the activity. It then points all of the fragment's listeners at one recording object
 * before start and resume. Tests then act as the web page: they call the "android" JavaScript
 * interface, report visits and finished pages to the WebViewClient, and check loaded URLs, the
 * toolbar, the view model and the ordered callback log. One test also runs a full sign-in through
 * ModernAccountsLoginScreen against SignInService and feeds its result back to the host.
 */
package com.dranotix.prepurchase

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.service.SignInService
import com.dranotix.discoveryapi.DiscoveryTestSupport
import com.dranotix.discoveryapi.DiscoveryTestSupport.idleUntil
import com.dranotix.discoveryapi.DiscoveryTestSupport.pageRequest
import com.dranotix.discoveryapi.enums.TMEnvironment
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.action.TMPrePurchaseMenuItem
import com.dranotix.prepurchase.base.PrePurchaseBaseFragment
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.discovery.entity.UALPageView
import com.dranotix.prepurchase.discovery.entity.UALUserAction
import com.dranotix.prepurchase.listener.TMPrePurchaseCountrySelectorListener
import com.dranotix.prepurchase.listener.TMPrePurchaseFavoritesListener
import com.dranotix.prepurchase.listener.TMPrePurchaseNavigationListener
import com.dranotix.prepurchase.listener.TMPrePurchaseUserAnalyticsListener
import com.dranotix.prepurchase.listener.TMPrePurchaseWebAnalyticsListener
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK
import com.dranotix.voltron.GoogleAnalyticsService
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PrePurchaseScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Each callback the tests watch appends a short tag. Tests compare the whole list, so both
     * order and absence count.
     */
    private val calls = mutableListOf<String>()
    /**
     * Set by each open() call and read by tests for the host's fragments, started activities and
     * back presses.
     */
    private lateinit var controller: ActivityController<PrePurchaseExampleActivity>

    private val listener = object : TMPrePurchaseNavigationListener, TMPrePurchaseWebAnalyticsListener,
        TMPrePurchaseUserAnalyticsListener, TMPrePurchaseFavoritesListener, TMPrePurchaseCountrySelectorListener {
        // Keyed by hostID. The completions get the set's add or remove result, so adding an entity
        // already in the set reports false.
        val favourites = mutableSetOf<String?>()
        override fun onPrePurchaseClosed() { calls += "closed" }
        override fun openEventDetailsPage(discoveryAbstractData: DiscoveryAbstractEntity?, discoveryEvent: DiscoveryEvent) { calls += "event ${discoveryEvent.url}" }
        // Always answers with the same point and the market it was asked for; the location test
        // reads these values back from the page's JavaScript.
        override fun onDidRequestCurrentLocation(market: TMMarketDomain, callback: (Location?) -> Unit) = callback(Location(45.5, -122.6, market))
        override fun onDidUpdateCurrentLocation(market: TMMarketDomain, location: Location) {}
        override fun onLoadingPage(url: URL) {}
        override fun onPageLoadComplete(url: URL, duration: Long) {}
        override fun onWebpageReportedUALPageView(pageView: UALPageView) { calls += "page ${pageView.name}" }
        override fun onWebpageReportedUALUserAction(userAction: UALUserAction) { calls += "action ${userAction.name}" }
        override fun errorOnWebpage(url: URL, error: Exception) { calls += "error ${error.message}" }
        override fun openURLNotSupported(url: String) { calls += "external $url" }
        override fun onMenuItemSelected(abstractEntity: DiscoveryAbstractEntity, menuItem: TMPrePurchaseMenuItem) { calls += "menu $menuItem" }
        override fun isAbstractEntityInFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?) = abstractEntity.hostID in favourites
        override fun onAbstractEntityAddedInFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?, completion: (Boolean) -> Unit) {
            calls += "favourite ${abstractEntity.name} for ${memberInfo?.email}"
            completion(favourites.add(abstractEntity.hostID))
        }
        override fun onAbstractEntityRemovedFromFavorites(abstractEntity: DiscoveryAbstractEntity, memberInfo: MemberInfo?, completion: (Boolean) -> Unit) = completion(favourites.remove(abstractEntity.hostID))
        override fun onCountryPickerOpened() { calls += "picker" }
        override fun onCountryPickerDialogDismissed() { calls += "dismissed" }
    }

    /**
     * With tmApp set, the application's package name is changed for the rest of the test, and
     * those tests expect the home URL with its appview flags and country picker. With an auth
     * object, the arguments also carry that TMAuthentication.
     */
    private fun open(entity: DiscoveryAbstractEntity? = null, auth: TMAuthentication? = null, tmApp: Boolean = false): PrePurchaseBaseFragment {
        DiscoveryTestSupport.server
        if (tmApp) app.applicationInfo.packageName = "com.dranotix.mobile.android.na"
        // The market is a shared static that the country picker test moves to CA, so it is reset
        // before every screen.
        PrePurchaseSDK.currentMarketDomain = TMMarketDomain.US
        val prePurchase = TMPrePurchase(TMEnvironment.Production, 0xFF123456.toInt(), DiscoveryTestSupport.KEY)
        val website = TMPrePurchaseWebsiteConfiguration(entity, TMMarketDomain.US, true, "Belravel")
        val args = if (auth == null) prePurchase.getPrePurchaseBundle(website) else prePurchase.getPrePurchaseBundle(website, auth)
        // Only create() runs here, so the listeners can be swapped in before start and resume.
        controller = Robolectric.buildActivity(PrePurchaseExampleActivity::class.java, Intent(app, PrePurchaseExampleActivity::class.java).putExtras(args)).create()
        // The activity adds its fragment in a transaction, and running the pending transactions
        // makes it available as fragments[0].
        val fragment = controller.get().supportFragmentManager.run { executePendingTransactions(); fragments[0] as PrePurchaseBaseFragment }
        fragment.tmPrePurchaseNavigationListener = listener
        fragment.tmPrePurchaseWebAnalyticsListener = listener
        fragment.tmPrePurchaseUserAnalyticsListener = listener
        fragment.tmPrePurchaseFavoritesListener = listener
        fragment.tmPrePurchaseCountryPickerListener = listener
        controller.start().resume().visible()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private val PrePurchaseBaseFragment.webView get() = requireView().findViewById<WebView>(R.id.discovery_web_view)!!
    /**
     * The page's bridge is the object registered under the name "android".
     */
    private val PrePurchaseBaseFragment.js get() = shadowOf(webView).getJavascriptInterface("android") as DiscoveryJsInterface
    private val PrePurchaseBaseFragment.client: WebViewClient get() = shadowOf(webView).webViewClient
    private fun PrePurchaseBaseFragment.menu(id: Int) = requireView().findViewById<Toolbar>(R.id.toolbar_prepurchase)!!.menu.findItem(id)
    private fun PrePurchaseBaseFragment.text(id: Int) = requireView().findViewById<TextView>(id)!!.text.toString()

    /** The page navigates to `url`: the client reports the visit as the WebView would. */
    private fun PrePurchaseBaseFragment.visit(url: String = shadowOf(webView).lastLoadedUrl) {
        // isReload is false, so this counts as a new visit. Idling lets the work it posts run.
        client.doUpdateVisitedHistory(webView, url, false)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun homePageWithAppviewParametersAndCountryDropDown() {
        val fragment = open(tmApp = true)
        val web = shadowOf(fragment.webView)
        assertEquals(
            "https://www1.eventsite-us.example/?f_appview=true&f_appview_version=1&lang=en-us" +
                "&x-flag-app-favorites=false&x-flag-webview-country-picker=false&brand=Belravel",
            web.lastLoadedUrl
        )
        // The page load must carry the X-Appview-Data header with exactly this value and no other
        // extra headers.
        assertEquals(mapOf("X-Appview-Data" to ""), web.lastAdditionalHttpHeaders)
        assertTrue(fragment.webView.settings.userAgentString.startsWith("Android-TM-Mobile-App/1.0"))
        // No auth was passed, so the last analytics hit reports the user as logged out.
        assertEquals("Login Status: false", GoogleAnalyticsService.hits().last()["el"])

        fragment.requireView().findViewById<View>(R.id.iv_country_selector)!!.performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        // The popup's RecyclerView has not been laid out by Robolectric, and
        // findViewHolderForAdapterPosition only returns bound holders, so it is measured and laid
        // out by hand first.
        list.measure(0, 0)
        list.layout(0, 0, 500, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(web.lastLoadedUrl.startsWith("https://www1.eventsite-ca.example/?f_appview=true"))
        // The market switch completes asynchronously, after the new URL is loaded, so the test
        // waits for it.
        idleUntil { PrePurchaseSDK.currentMarketDomain == TMMarketDomain.CA }
        assertEquals(listOf("picker"), calls)
    }

    @Test
    fun pageCallsReachViewModelAndListeners() {
        val fragment = open(tmApp = true)
        // Each bridge call posts its work, so the looper is idled before anything is checked.
        fragment.js.appviewSetTitle("""{"title":"The Lantern Keys"}""")
        ShadowLooper.idleMainLooper()
        assertEquals("The Lantern Keys", fragment.text(R.id.toolbar_title))
        fragment.js.appviewShowShareButton("{}")
        ShadowLooper.idleMainLooper()
        // Showing the share button makes both the share and favorite menu items visible.
        assertTrue(fragment.menu(R.id.prepurchase_menu_item_share).isVisible && fragment.menu(R.id.prepurchase_menu_item_favorite).isVisible)
        fragment.js.appviewGoToEventDetailsPage("""{"eventID":"1E005B8C9A0F3D2A"}""")
        ShadowLooper.idleMainLooper()
        fragment.js.appviewLogPageView("""{"digitalData":{"page":{"pageInfo":{"pageName":"discover: home"}}}}""")
        ShadowLooper.idleMainLooper()
        fragment.js.appviewLogAction("""{"digitalData":{"event":{"eventInfo":{"eventName":"search"}}}}""")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("event 1E005B8C9A0F3D2A", "page discover: home", "action search"), calls)
        fragment.js.appviewSignIn("{}")
        ShadowLooper.idleMainLooper()
        assertTrue(fragment.viewModel.openLoginLiveData.value != null)
    }

    @Test
    fun artistAndVenuePagesLoadDetailsFromDiscovery() {
        val artist = open(DiscoveryAttraction(hostID = "805940"))
        assertTrue(shadowOf(artist.webView).lastLoadedUrl.startsWith("https://www1.eventsite-us.example/artist/805940?f_appview=true"))
        // The visit to the artist page triggers the details lookup, which finishes off the main
        // thread, hence the wait on the name.
        artist.visit()
        idleUntil { artist.viewModel.artistEntity?.name != null }
        assertEquals("K8vZ917BLZ0", artist.viewModel.artistEntity!!.discoveryID)
        assertEquals("Belravel Blaze", artist.viewModel.discoveryAbstractData!!.name)
        artist.viewModel.onShareMenuItemClicked()
        ShadowLooper.idleMainLooper()
        // The shared text is the entity's share URL after two leading spaces.
        assertEquals("  ${artist.viewModel.discoveryAbstractData!!.shareURL}", artist.viewModel.shareLiveData.value)
        (artist.webView as TMDiscoveryWebView).loadVenuePage("237")
        assertTrue(shadowOf(artist.webView).lastLoadedUrl.startsWith("https://www1.eventsite-us.example/venue/237?f_appview=true"))

        // An unknown venue id still produces abstract data: the host id is kept and the name stays
        // null.
        val venue = open(DiscoveryVenue(localeID = "999999"))
        venue.visit()
        idleUntil { venue.viewModel.discoveryAbstractData != null }
        assertEquals("999999", venue.viewModel.venueEntity!!.hostID)
        assertNull(venue.viewModel.venueEntity!!.name)
    }

    @Test
    fun loginFromPageReturnsMemberAndToken() {
        val service = SignInService()
        try {
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            val auth = runBlocking {
                TMAuthentication.Builder("belravel-nba-key", "Belravel NBA").apply { serviceUrl = service.url; autoQuickLogin = true }.build(caller)
            }
            // Passing auth puts the TMAuthentication into the arguments, so the page's sign-in
            // call starts the login screen for a result.
            val fragment = open(DiscoveryAttraction(hostID = "2500011"), auth, tmApp = true)
            fragment.visit()
            fragment.js.appviewSignIn("{}")
            ShadowLooper.idleMainLooper()
            val request = shadowOf(controller.get()).nextStartedActivityForResult
            assertEquals(ModernAccountsLoginScreen::class.java.name, request.intent.component!!.className)

            val login = Robolectric.buildActivity(ModernAccountsLoginScreen::class.java, request.intent).setup()
            // Quick login is on, so the login screen loads its authorize page without a
            // pre-screen; the test waits until that happens.
            idleUntil { findWebView(login.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
            val web = findWebView(login.get().window.decorView)!!
            // The same form post as a browser would make: redirects are not followed, and the body
            // turns the request into a POST whose Location header is the sign-in redirect.
            val form = (URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                doOutput = true
                outputStream.write("email=ana.lima@example.com&password=court-side-7".toByteArray())
            }
            @Suppress("DEPRECATION")
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, form.getHeaderField("Location"))
            login.newIntent(shadowOf(login.get()).nextStartedActivity)
            idleUntil { login.get().isFinishing }
            // Handing the login screen's result to the host makes the fragment process it as a
            // returned activity result.
            shadowOf(controller.get()).receiveResult(request.intent, shadowOf(login.get()).resultCode, shadowOf(login.get()).resultIntent)

            idleUntil { fragment.viewModel.tmMemberInfo != null }
            val token = runBlocking { auth.getToken(AuthSource.HOST) }!!
            assertEquals(token, fragment.viewModel.token.value)
            assertEquals("ana.lima@example.com" to token, fragment.viewModel.tmMemberInfo!!.let { it.email to it.accessToken })
            idleUntil { fragment.viewModel.discoveryAbstractData?.name != null }
            // Choosing favorite first reports the menu item, then asks the favourites listener
            // with the signed-in member's email. The test waits until the item shows as checked.
            fragment.requireView().findViewById<Toolbar>(R.id.toolbar_prepurchase)!!.menu.performIdentifierAction(R.id.prepurchase_menu_item_favorite, 0)
            idleUntil { fragment.menu(R.id.prepurchase_menu_item_favorite).isChecked }
            assertEquals(listOf("menu FavoriteButton", "favourite The Lantern Keys for ana.lima@example.com"), calls)
        } finally {
            service.stop()
        }
    }

    /**
     * Depth-first search that returns the first WebView under the view, or null.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun externalLinkOpensWebViewFragment() {
        val fragment = open()
        val link = "https://news.example/story/42"
        // A link outside the event site is claimed by the client and opens a WebViewFragment
        // titled with the brand name. A back press removes it, and the listener is told the link
        // was not supported.
        assertTrue(fragment.client.shouldOverrideUrlLoading(fragment.webView, pageRequest(link)))
        ShadowLooper.idleMainLooper()
        val page = controller.get().supportFragmentManager.fragments.last() as WebViewFragment
        assertEquals(link, shadowOf(page.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("Belravel", page.requireView().findViewById<Toolbar>(R.id.toolbar_layout)!!.title)
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.get().supportFragmentManager.executePendingTransactions()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is WebViewFragment })
        assertEquals(listOf("external $link"), calls)
    }

    @Test
    fun countryTutorialShowsUntilDismissed() {
        val fragment = open(tmApp = true)
        val overlay = fragment.requireView().findViewById<View>(R.id.transparent_background)!!
        // A finished page load shows the country tutorial overlay. After it is dismissed, the next
        // finished load must leave it hidden.
        fragment.client.onPageFinished(fragment.webView, "https://www1.eventsite-us.example/")
        idleUntil { overlay.visibility == View.VISIBLE }
        overlay.performClick()
        idleUntil { overlay.visibility == View.GONE && calls == listOf("dismissed") }
        fragment.client.onPageFinished(fragment.webView, "https://www1.eventsite-us.example/")
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun locationErrorsBackAndDomainLinks() {
        val fragment = open(DiscoveryAttraction(hostID = "805940"))
        // The listener's location is sent back to the page as a JavaScript call with latitude and
        // longitude as strings and the market name.
        fragment.js.appviewGetCurrentLocation("{}")
        ShadowLooper.idleMainLooper()
        assertEquals(
            """appviewLocationDidChange('{"latitude":"45.5","longitude":"-122.6","marketDomain":"US"}')""",
            shadowOf(fragment.webView).lastEvaluatedJavascript
        )
        // A link on the event site's own domain is not claimed, so the web view loads it itself.
        assertTrue(!fragment.client.shouldOverrideUrlLoading(fragment.webView, pageRequest("https://www1.eventsite-us.example/")))
        // The error is reported with the message "(INVALID_CITY, 0)". The later back press on the
        // artist page closes the screen, so "closed" follows.
        fragment.js.appviewPresentError("""{"error":"INVALID_CITY"}""")
        ShadowLooper.idleMainLooper()
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf("error (INVALID_CITY, 0)", "closed"), calls)
    }

    @Test
    fun errorOnPageOfUnknownSchemeIsNotReported() {
        val fragment = open()
        // With about:blank as the current page, an error raised by the page is not reported to the
        // listener.
        fragment.webView.loadUrl("about:blank")
        fragment.js.appviewPresentError("""{"error":"INVALID_CITY"}""")
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun geohashOfOddPrecision() {
        // Precision 5 gives 25 bits; geohash bits alternate starting with longitude, so longitude
        // gets 13 bits and latitude 12.
        assertEquals("u4pru", com.dranotix.prepurchase.util.DiscoveryUtils.encode(57.64911, 10.40744, 5))
    }

    @Test
    fun screenNeedsItsConfiguration() {
        // A default TMPrePurchase still puts the key in the extras, so the activity uses them. The
        // fragment then rejects that configuration with TmInvalidConfigurationException.
        val args = android.os.Bundle().apply { putParcelable(TMPrePurchase::class.java.name, TMPrePurchase()) }
        val created = Robolectric.buildActivity(PrePurchaseExampleActivity::class.java, Intent().putExtras(args)).create()
        assertTrue(runCatching { created.get().supportFragmentManager.executePendingTransactions() }.exceptionOrNull()
            is com.dranotix.prepurchase.exception.TmInvalidConfigurationException)
    }

    @Test
    fun mfaParamsOfThePage() {
        // A nested inputJson object comes back as its JSON text, and input that is not JSON gives
        // an empty map.
        assertEquals(
            mapOf("accountMFAKey" to "k1", "inputJson" to """{"a":1}"""),
            com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil.getMfaParams("""{"accountMFAKey":"k1","inputJson":{"a":1}}""")
        )
        assertEquals(emptyMap<String, Any?>(), com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil.getMfaParams("not json"))
    }
}
