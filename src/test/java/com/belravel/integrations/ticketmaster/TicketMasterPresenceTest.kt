package com.belravel.integrations.ticketmaster

import android.app.Activity
import android.content.Context
import android.view.View
import android.content.Intent
import android.util.Base64
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Parcel
import com.dranotix.presencesdk.PresenceModuleDelegate
import com.dranotix.presencesdk.PresenceStandIns.Companion.views
import com.dranotix.presencesdk.event_tickets.AvailablePostingTransferMapper
import com.dranotix.presencesdk.event_tickets.Order
import com.dranotix.presencesdk.event_tickets.OrderData
import com.dranotix.presencesdk.event_tickets.TicketsFetcher
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.TmxTicketsView
import com.dranotix.presencesdk.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData
import com.dranotix.presencesdk.login.ConfigManager
import com.google.android.material.button.MaterialButton
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import android.webkit.CookieManager
import android.widget.EditText
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.bus.events.TMSSOLoginEvent
import com.belravel.common.android.bus.events.TMSSOLogoutEvent
import com.belravel.common.android.bus.events.TicketMasterLogInEvent
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceManageTicketScreenShown
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.dranotix.presencesdk.PresenceSDK
import com.dranotix.presencesdk.PresenceStandIns
import com.dranotix.presencesdk.PresenceStandIns.Companion.await
import com.dranotix.presencesdk.PresenceStandIns.Companion.tap
import com.dranotix.presencesdk.PresenceStandIns.Companion.texts
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.PresenceInternalLoginListener
import com.dranotix.presencesdk.login.PresenceSdkConfigListener
import com.dranotix.presencesdk.login.TMLoginApi.BackendName.ARCHTICS
import com.dranotix.presencesdk.login.TMLoginApi.BackendName.HOST
import com.dranotix.presencesdk.login.TmxLoginNotifier
import com.dranotix.presencesdk.login.TmxLoginView
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.web.TmxWebViewActivity
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Proxy
import java.net.URL

/** The jobs of the Ticketmaster Presence screen, each opened by its yc://feature/TM_PRESENCE URL. */
@RunWith(RobolectricTestRunner::class)
class TicketMasterPresenceTest {
    @get:Rule
    val standIns = PresenceStandIns()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the first subscription below; registering for Any collects every object posted on
     * the default bus.
     */
    private val posted = mutableListOf<Any>()
    private val analytics = mutableListOf<Any>()
    /**
     * The subscriptions are made when the test instance is built, so events from the first open()
     * are caught. JUnit builds a new instance per test, so both lists start empty.
     */
    private val subscriptions = listOf(
        RxBus.getInstance().register(Any::class.java) { posted += it },
        RxBus.getNamedInstance("ANALYTICS_BUS").register(Any::class.java) { analytics += it }
    )

    /**
     * Every launcher built through open(), kept so close() can tear down those a test left
     * running.
     */
    private val opened = mutableListOf<ActivityController<TicketMasterPresLauncherActivity>>()

    @After
    fun close() {
        subscriptions.forEach { it.unsubscribe() }
        // Skips launchers a test already destroyed itself.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /**
     * Resolves the URL the way the app does, without launching it, then builds the launcher with
     * that intent and resumes it. The query carries the host key, the team name and any options.
     */
    private fun open(query: String) = Robolectric.buildActivity(
        TicketMasterPresLauncherActivity::class.java,
        YCUrlResolver.get().resolveUrl(YCUrl("yc://feature/TM_PRESENCE?$query"), app, URLResolver.LaunchType.DO_NOT_LAUNCH)
    ).setup().also { opened += it }

    /**
     * The SDK screen in the fragment container. It is null when none is shown, for example after a
     * cancel or a config failure.
     */
    private fun TicketMasterPresLauncherActivity.screen() = supportFragmentManager.findFragmentById(R.id.ticketmaster_fragment_container)
    /**
     * A substring match against every text in the window, so part of a title, such as a team name,
     * is enough.
     */
    private fun TicketMasterPresLauncherActivity.shows(text: String) = texts(window.decorView).any { text in it }

    /**
     * The login screen counts as ready only once its view exists, because signIn reads the form
     * fields from it.
     */
    private fun TicketMasterPresLauncherActivity.awaitLogin() = await { screen() is TmxLoginView && screen()!!.view != null }

    private fun TicketMasterPresLauncherActivity.signIn(email: String, password: String) {
        awaitLogin()
        // awaitLogin has just confirmed that the screen and its view exist, so the non-null
        // assertion holds.
        val login = screen()!!.requireView()
        login.findViewById<EditText>(R.id.presence_sdk_login_email).setText(email)
        login.findViewById<EditText>(R.id.presence_sdk_login_password).setText(password)
        login.findViewById<View>(R.id.presence_sdk_login_sign_in).performClick()
    }

    /** Every login or config callback the SDK sends from now on, as "name[arguments]". */
    private fun recordCallbacks(): List<String> {
        val calls = mutableListOf<String>()
        // The proxy implements both listener interfaces. equals, hashCode and toString are
        // answered by hand so the SDK can store and compare it. Every other call records the
        // method name with its arguments and returns null, because callbacks return nothing. For
        // example, onLoginFailed(HOST, message) becomes "onLoginFailed[HOST, Wrong email or
        // password]". orEmpty turns a call without arguments into "name[]".
        val recorder = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(PresenceInternalLoginListener::class.java, PresenceSdkConfigListener::class.java)
        ) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                "toString" -> "recorder"
                else -> null.also { calls += method.name + args.orEmpty().toList() }
            }
        }
        // Callbacks sent before this registration are not recorded. This is why several tests call
        // it only after the login screen is up.
        TmxLoginNotifier.getInstance().registerLoginListener(recorder as PresenceInternalLoginListener)
        PresenceSDK.getPresenceSDK(app).registerConfigListener(recorder as PresenceSdkConfigListener)
        // The returned list is live and grows as callbacks arrive, so tests await its size or
        // contents.
        return calls
    }

    /**
     * A correct sign-in posts one SSO login event carrying the ARCHTICS access token, which the
     * sign-in service maps to member M-100. It also posts one login event per backend, HOST then
     * ARCHTICS, each with the same member, name and email. The list then shows the events and a
     * pending invite, the sign-out button appears, and the launcher returns RESULT_OK.
     */
    @Test
    fun signedOutTheLoginShowsAndASignInPostsTheLoginEventsThenTheEvents() {
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Belravel Knights vs Northport Comets") }

        // single() fails if there is no SSO event or more than one.
        val sso = posted.filterIsInstance<TMSSOLoginEvent>().single()
        assertEquals(TokenManager.getInstance(app).getAccessToken(ARCHTICS), sso.token)
        assertEquals("M-100", standIns.signIn.memberOf(sso.token, "ARCHTICS"))
        assertFalse(sso.isHostToken)
        assertEquals(
            listOf(HOST.ordinal, ARCHTICS.ordinal).map { "$it M-100 Jordan jordan@example.com" },
            posted.filterIsInstance<TicketMasterLogInEvent>().map { "${it.backend} ${it.memberId} ${it.firstName} ${it.email}" }
        )
        assertTrue(launcher.shows("Belravel Knights vs Harbor City Hawks"))
        assertTrue(launcher.shows("Sam Okafor sent you 2 tickets to Belravel Knights vs Coastline Surf"))
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.signOutButtonPresence).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).resultCode)
    }

    /**
     * A refused sign-in produces exactly one onLoginFailed callback for HOST and leaves the SDK
     * signed out. Cancel then empties the container and reports onLoginCancelled.
     */
    @Test
    fun aRefusedSignInReportsLoginFailedAndCancelReportsLoginCancelled() {
        val launcher = open(BELRAVEL).get()
        launcher.awaitLogin()
        // Recording starts once the form is ready, so only the refused attempt and the cancel are
        // captured.
        val calls = recordCallbacks()
        launcher.signIn("jordan@example.com", "fastbreak")
        await { launcher.shows("Wrong email or password") }

        assertEquals(listOf("onLoginFailed[HOST, Wrong email or password]"), calls)
        assertFalse(PresenceSDK.getPresenceSDK(app).isLoggedIn())
        // No login event of either kind is posted for a refused attempt.
        assertTrue(posted.none { it is TicketMasterLogInEvent || it is TMSSOLoginEvent })
        launcher.screen()!!.requireView().findViewById<View>(R.id.presence_sdk_login_cancel).performClick()
        await { launcher.screen() == null }
        assertEquals("onLoginCancelled[HOST]", calls.last())
    }

    @Test
    fun signedInTheEventsShowAtOnceAndSignOutPostsTheLogoutEvents() {
        // The first launcher signs in and is destroyed, leaving its tokens stored.
        open(BELRAVEL).apply {
            get().signIn("jordan@example.com", "courtside")
            await { get().shows("Belravel Knights vs Northport Comets") }
        }.pause().stop().destroy()
        // Cleared so that only the sign-out events are compared below.
        posted.clear()
        // Kept to show later that the sign-in service no longer knows this token.
        val archticsToken = TokenManager.getInstance(app).getAccessToken(ARCHTICS)

        val launcher = open(BELRAVEL).get()
        await { launcher.screen() != null }
        // With stored tokens, the second launcher goes straight to the event list without a login
        // screen.
        assertTrue(launcher.screen() is TmxEventListView)
        launcher.findViewById<View>(R.id.signOutButtonPresence).performClick()
        await { launcher.screen() is TmxLoginView }

        // Sign-out posts a logout event per backend, with the SSO logout event between the two.
        assertEquals(
            listOf(TicketMasterLogOutEvent::class, TMSSOLogoutEvent::class, TicketMasterLogOutEvent::class),
            posted.map { it::class }
        )
        assertFalse(PresenceSDK.getPresenceSDK(app).isLoggedIn())
        // memberOf returns null because the ARCHTICS token has been revoked.
        assertNull(standIns.signIn.memberOf(archticsToken, "ARCHTICS"))
        val member = launcher.getSharedPreferences(TicketMasterPresLauncherActivity.TM_SSO_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
        // The stored member id is removed from the launcher's SSO preferences.
        assertNull(member.getString("id", null))
    }

    @Test
    fun aRecreatedLauncherKeepsItsTeamAndHearsTheSignIn() {
        val launcher = open(BELRAVEL).apply { get().awaitLogin() }
        val calls = recordCallbacks()
        // recreate() destroys and rebuilds the launcher. The new instance must configure the SDK
        // again from the same intent, and a sign-in on it must still post the login event.
        launcher.recreate()
        await { "onPresenceSdkConfigSuccessful[]" in calls }
        launcher.get().signIn("jordan@example.com", "courtside")
        await { posted.any { it is TicketMasterLogInEvent } }
    }

    @Test
    fun aConfigFailureIsReportedAndTheSdkDoesNotStart() {
        val calls = recordCallbacks()
        // The sign-in service does not know this host key, so configuration fails with exactly one
        // callback.
        val launcher = open("hostKey=harbor.sdk.h4rb0r&teamDisplayName=Harbor%20City%20Hawks").get()
        await { calls.isNotEmpty() }

        assertEquals(listOf("onPresenceSdkConfigFailed[Unknown host key harbor.sdk.h4rb0r]"), calls)
        // Idled so that any screen added after the failure would already be attached; the
        // container must still be empty.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(launcher.screen())
    }

    @Test
    fun theSdkAnalyticsBroadcastsReachAnalyticsManager() {
        // Cleared so that the session read below holds only actions from this test.
        AnalyticsManager.currentSession = null
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Accept") }
        // Accepting the invite completes the transfer; opening an event then reaches its
        // manage-ticket screen.
        tap(launcher.window.decorView, "Accept")
        await { launcher.shows("Transfer complete") && launcher.shows("Belravel Knights vs Coastline Surf") }
        tap(launcher.window.decorView, "Belravel Knights vs Harbor City Hawks")
        await { launcher.shows("More Ticket Actions") }

        // Each of the three SDK broadcasts becomes a session action of type TM_PRESENCE_ plus the
        // action name. The minor field carries the event id when there is one: the ticket screen
        // and the transfer accept have none, and managing the ticket carries H-1001.
        assertEquals(
            listOf("TICKET_SCREEN null", "TRANSFER_ACCEPTED null", "MANAGE_TICKET H-1001"),
            AnalyticsManager.currentSession.actions.filter { it.major == "TM_PRESENCE" && it.type.startsWith("TM_PRESENCE_") }
                .map { "${it.type.removePrefix("TM_PRESENCE_")} ${it.minor}" }
        )
        // Each broadcast also reaches the analytics bus once; the last one is the manage-ticket
        // event for the same id.
        assertEquals(3, analytics.size)
        assertEquals(AnalyticsEventTMPresenceManageTicketScreenShown("H-1001"), analytics.last())
    }

    @Test
    fun theMoreActionsModuleOpensItsPageAndTheOrderPagesCarryTheSessionCookie() {
        // The second team's query has no new-account-manager flag.
        val launcher = open(LONDON).get()
        launcher.signIn("alex@example.co.uk", "copperbox")
        await { launcher.shows("London Lions vs Leicester Riders") }
        tap(launcher.window.decorView, "London Lions vs Leicester Riders")
        await { launcher.shows("More Ticket Actions") }

        tap(launcher.window.decorView, "More Ticket Actions")
        var moreActions: Intent? = null
        // The page starts outside the test's thread, so the started intent is polled for and
        // captured when it appears.
        await { shadowOf(app).nextStartedActivity?.also { moreActions = it } != null }
        assertEquals(TmxWebViewActivity::class.java.name, moreActions!!.component!!.className)
        val deeplink = "my-events/H-3001?flow=more-links&f_appview=true&f_appview_version=6&lang_code=en-US&memberId=M-300"
        // The page is the backend's team SSO path, with the deep link Base64-encoded without line
        // wraps so the whole query travels as one parameter.
        val amPage = standIns.backend.url + "londonlions/sso?deeplink=" + Base64.encodeToString(deeplink.toByteArray(), Base64.NO_WRAP)
        assertEquals(amPage, moreActions!!.getStringExtra(TmxWebViewActivity.EXTRA_URL))
        val amCookie = CookieManager.getInstance().getCookie(amPage)
        // The page is given the HOST access token as its amsotc cookie. A request carrying that
        // cookie returns the more-actions HTML for the event.
        assertEquals("amsotc=" + TokenManager.getInstance(app).getAccessToken(HOST), amCookie)
        val amHtml = URL(amPage).openConnection().apply { setRequestProperty("Cookie", amCookie) }.getInputStream().reader().readText()
        assertTrue("More ticket actions" in amHtml && "London Lions vs Leicester Riders" in amHtml)

        // Sell opens the backend's sell page for the event and its encoded order id. The HOST
        // token is among several cookies for that page, hence the split on "; ".
        tap(launcher.window.decorView, "Sell")
        val sell = shadowOf(app).nextStartedActivity
        val page = standIns.backend.url + "user/events/sell/H-3001/TzQtTE9O" +
            "?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=en-US"
        assertEquals(page, sell.getStringExtra(TmxWebViewActivity.EXTRA_URL))
        assertTrue("SOTC=" + TokenManager.getInstance(app).getAccessToken(HOST) in CookieManager.getInstance().getCookie(page).split("; "))
        // Building the web activity from the same intent shows its WebView loading exactly that
        // URL.
        val web = Robolectric.buildActivity(TmxWebViewActivity::class.java, sell).setup().get()
        assertEquals(page, shadowOf(web.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView).lastLoadedUrl)
    }

    // The rules and error paths the jobs rest on.

    @Test
    fun theSignInServiceChecksTheTeamBeforeTheSdkIsConfigured() {
        val calls = recordCallbacks()
        val sdk = PresenceSDK.getPresenceSDK(app)
        // The sign-in service checks each setConfig before the SDK is configured. A host key sent
        // with another team's name fails. The same key with the new-account-manager flag off
        // fails. The second team's key with its name in lower case succeeds, so the name check
        // ignores case.
        sdk.setConfig("belravel.sdk.b3lr4v", "Harbor City Hawks", true, true, true)
        // Awaiting each callback before the next call keeps the recorded order fixed.
        await { calls.size == 1 }
        sdk.setConfig("belravel.sdk.b3lr4v", "Belravel Knights", false, true, true)
        await { calls.size == 2 }
        sdk.setConfig("londonlions.sdk.l0nd0n", "london lions", false, true, true)
        await { calls.size == 3 }
        // With the sign-in service unreachable, the fourth config fails. Its message depends on
        // the network error, so only its start and a minimum length are checked.
        System.setProperty("belravel.presence_auth_url", UNREACHABLE)
        sdk.setConfig("londonlions.sdk.l0nd0n", "London Lions", false, true, true)
        await { calls.size == 4 }

        assertEquals(
            listOf(
                "onPresenceSdkConfigFailed[Host key belravel.sdk.b3lr4v is not for team Harbor City Hawks]",
                "onPresenceSdkConfigFailed[Belravel Knights uses the new Account Manager]",
                "onPresenceSdkConfigSuccessful[]"
            ), calls.take(3)
        )
        assertTrue(calls[3].startsWith("onPresenceSdkConfigFailed[") && calls[3].length > 30)
        // The SDK still holds the second team's settings: UK, the HOST backend alone, and its
        // consumer key.
        val config = ConfigManager.getInstance(app)
        assertTrue(config.isUk())
        assertEquals(listOf(HOST), config.getBackends())
        assertEquals("londonlions.sdk.l0nd0n", config.getTeamConsumerKey())
    }

    @Test
    fun withoutAutoLoginOnlyTheFirstBackendSignsInAndQuickLoginKeepsTheEmail() {
        // With autoLogin=false, only the first backend signs in.
        val launcher = open("$BELRAVEL&autoLogin=false").get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.screen() is TmxEventListView }
        // HOST alone signs in. There is no ARCHTICS token, one login event is posted, and no SSO
        // event appears, since that event carries the ARCHTICS token.
        assertNull(TokenManager.getInstance(app).getAccessToken(ARCHTICS))
        assertEquals(listOf(HOST.ordinal), posted.filterIsInstance<TicketMasterLogInEvent>().map { it.backend })
        assertTrue(posted.none { it is TMSSOLoginEvent })

        launcher.findViewById<View>(R.id.signOutButtonPresence).performClick()
        launcher.awaitLogin()
        // After sign-out, the login form is prefilled with the last email.
        assertEquals("jordan@example.com", launcher.screen()!!.requireView().findViewById<EditText>(R.id.presence_sdk_login_email).text.toString())
    }

    @Test
    fun aSignInOnlyUrlClosesTheScreenOnceEveryBackendIsSignedIn() {
        // With a redirectURI, the launcher finishes with RESULT_OK once both backends hold tokens,
        // instead of showing the events.
        val launcher = open("hostKey=belravel.sdk.b3lr4v&teamDisplayName=Belravel%20Knights&newAccountManager=true&redirectURI=belravel%3A%2F%2Fdone").get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.isFinishing }
        assertTrue(TokenManager.getInstance(app).getAccessToken(ARCHTICS) != null)
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).resultCode)
    }

    @Test
    fun aFailedRevocationReportsLogoutFailedAndKeepsTheSession() {
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.screen() is TmxEventListView }
        // The auth URL is made unreachable only after sign-in has succeeded, so only the
        // revocation fails.
        val calls = recordCallbacks()
        System.setProperty("belravel.presence_auth_url", UNREACHABLE)
        launcher.findViewById<View>(R.id.signOutButtonPresence).performClick()
        await { calls.size == 2 }

        // Each backend reports onLogoutFailed. The text after the comma depends on the network
        // error, so only the part before it is compared.
        assertEquals(listOf("onLogoutFailed[HOST", "onLogoutFailed[ARCHTICS"), calls.map { it.substringBefore(',') })
        // The failed revocation leaves the SDK signed in and posts no logout event.
        assertTrue(PresenceSDK.getPresenceSDK(app).isLoggedIn())
        assertTrue(posted.none { it is TicketMasterLogOutEvent })
    }

    @Test
    fun ticketsShowTheirGatesTransfersAndPostingsButNoVoidTicketAndTheBrandingSetsTheButtonText() {
        val launcher = open("$BELRAVEL&brandingColor=%23FFD54F").get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Harbor City Hawks") }
        tap(launcher.window.decorView, "Harbor City Hawks")
        await { launcher.shows("More Ticket Actions") }
        val hostTickets = texts(launcher.window.decorView)
        // A HOST ticket shows its section, row, seat, gate, delivery and pending transfer on
        // separate lines, and seat 6 is not listed.
        assertTrue("Section 101 · Row C · Seat 5\nEntry: Gate 3\nMobile entry\nTransfer PENDING" in hostTickets)
        assertTrue(hostTickets.none { "Seat 6" in it })
        // The one visible MaterialButton has black text under this branding color.
        val moreActions = views(launcher.window.decorView).filterIsInstance<MaterialButton>().single { it.isShown }
        assertEquals(Color.BLACK, moreActions.currentTextColor)

        // The second event's tickets show a listed resale on seat 11, and seat 12 without resale,
        // both with gate and entry mode.
        launcher.onBackPressed()
        await { launcher.shows("Northport Comets") }
        tap(launcher.window.decorView, "Northport Comets")
        await { launcher.shows("Resale LISTED") }
        assertTrue("Section 204 · Row F · Seat 11\nEntry: Gate 7\nTap to enter\nResale LISTED" in texts(launcher.window.decorView))
        assertTrue("Section 204 · Row F · Seat 12\nEntry: Gate 7\nTap to enter" in texts(launcher.window.decorView))
    }

    @Test
    fun offlineTheLastFetchedTicketsShowElseOfflineShowsAndAnInviteCannotBeAccepted() {
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Harbor City Hawks") }
        tap(launcher.window.decorView, "Harbor City Hawks")
        await { launcher.shows("Transfer PENDING") }
        launcher.onBackPressed()
        await { launcher.shows("Northport Comets") }
        // Both event lists and the first event's tickets were fetched online. The API is then made
        // unreachable, and every network callback is told the network was lost.
        System.setProperty("belravel.presence_api_url", UNREACHABLE)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }

        // Accepting an invite offline shows a toast, and the Accept button stays.
        tap(launcher.window.decorView, "Accept")
        await { ShadowToast.getTextOfLatestToast() != null && launcher.shows("Accept") }
        tap(launcher.window.decorView, "Harbor City Hawks")
        // The first event's tickets still come from the last fetch.
        await { launcher.shows("Transfer PENDING") }
        launcher.onBackPressed()
        // The event list shows the offline message.
        await { launcher.shows("You are offline.") }
        tap(launcher.window.decorView, "Northport Comets")
        // The second event's tickets were never fetched, so its ticket screen has nothing stored
        // and shows the offline message.
        await { launcher.screen() is TmxTicketsView && launcher.shows("You are offline.") }
        // Reports the network available again, so the listeners end in the online state.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    @Test
    fun aUserWithoutEventsOrInvitesIsToldSo() {
        val launcher = open(BELRAVEL).get()
        // This account has no events and no invites, so the list shows the empty message.
        launcher.signIn("casey@example.com", "tipoff")
        await { launcher.shows("You have no events or invites yet.") }
    }

    @Test
    fun theUrlsBrandingColorIsUsedElseTheAppColor() {
        val appColor = app.getColor(com.belravel.nba.mobileapp.R.color.primary)
        // Each pair gives a query suffix and the color expected. A valid hex is used as ARGB
        // 0xFFFFD54F, while a missing or unparseable value falls back to the app's primary color.
        listOf("&brandingColor=%23FFD54F" to 0xFFFFD54F.toInt(), "" to appColor, "&brandingColor=sky-blue" to appColor).forEach { (color, used) ->
            open(BELRAVEL + color).pause().stop().destroy()
            assertEquals(used, PresenceSdkBrandingColor.getBrandingColor(app))
        }
    }

    @Test
    fun theAccountOptionButtonOpensItsPage() {
        // loginButton=createAccount adds a Create account button that opens the sign-up page with
        // the host key and an empty email.
        open("$BELRAVEL&loginButton=createAccount").apply {
            get().awaitLogin()
            tap(get().window.decorView, "Create account")
        }.pause().stop().destroy()
        assertEquals(
            standIns.signIn.url + "signup?hostKey=belravel.sdk.b3lr4v&email=",
            shadowOf(app).nextStartedActivity.getStringExtra(TmxWebViewActivity.EXTRA_URL)
        )

        val launcher = open(BELRAVEL).get()
        launcher.awaitLogin()
        val calls = recordCallbacks()
        // The typed email is URL-encoded into the forgot-password link, with @ becoming %40. The
        // click is also reported once to listeners with the HOST backend.
        launcher.screen()!!.requireView().findViewById<EditText>(R.id.presence_sdk_login_email).setText("jordan@example.com")
        tap(launcher.window.decorView, "Forgot password?")
        assertEquals(listOf("onLoginForgotPasswordClicked[HOST]"), calls)
        assertEquals(
            standIns.signIn.url + "forgot-password?hostKey=belravel.sdk.b3lr4v&email=jordan%40example.com",
            shadowOf(app).nextStartedActivity.getStringExtra(TmxWebViewActivity.EXTRA_URL)
        )
    }

    @Test
    fun theLauncherHearsEveryAnalyticsActionTheSdkBroadcasts() {
        AnalyticsManager.currentSession = null
        val launcher = open(BELRAVEL).get()
        launcher.awaitLogin()
        // Broadcasts every Action with the event id H-1. The list below expects twelve actions in
        // declaration order, each producing one session action and one analytics bus event.
        Action.values().forEach { UserAnalyticsDelegate.broadcast(launcher, it, ActionData.EVENT_ID to "H-1") }
        // Idles the main looper so the launcher receives the broadcasts.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(
            listOf(
                "TICKET_SCREEN", "MANAGE_TICKET", "ADD_PAYMENT_INFO", "TICKET_BARCODE", "TICKET_DETAIL", "TRANSFER_INITIATED",
                "TRANSFER_ACCEPTED", "TRANSFER_CANCELLED", "RESALE_INITIATED", "RESALE_CANCELLED", "RESALE_UPDATED", "ADD_TO_WALLET_INITIATED"
            ),
            AnalyticsManager.currentSession.actions.filter { it.type.startsWith("TM_PRESENCE_") }.map { it.type.removePrefix("TM_PRESENCE_") }
        )
        assertEquals(12, analytics.size)
    }

    @Test
    fun ordersMapDeliverySourcesAndParcelAndTicketsMoveOnlyBeforeTheEvent() {
        // Three tickets with nfc, paper and no delivery, ids T-0 to T-2, and prices 0, 10 and 20.
        val tickets = listOf("nfc", "paper", null).mapIndexed { i, type ->
            EventTicket().apply {
                mTicketId = "T-$i"
                mPurchaseDate = "2030-01-01"
                ticketPrice = 10.0 * i
                if (type != null) delivery = TmxEventTicketsResponseBody.Delivery().apply { mType = type }
            }
        }
        val order = Order().apply { orderId = "O-1"; displayOrderId = "21-1"; encodedOrderId = "TzE" }
        val source = PresenceModuleDelegate.DeliverySource.UNKNOWN
        // Only nfc maps to a known source; paper and a missing delivery both give UNKNOWN.
        assertEquals(listOf(PresenceModuleDelegate.DeliverySource.NFC, source, source), OrderData(order, tickets).toPresenceTickets().map { it.delivery.source })
        // Without an order, the order info uses empty ids and null for the other two fields.
        assertEquals(PresenceModuleDelegate.OrderInfo("", "", null, null), OrderData(null, tickets).toOrderInfo())
        // Writing to a Parcel and rewinding to position 0 before reading checks that the order and
        // every ticket id survive the round trip.
        val parcel = Parcel.obtain()
        OrderData(order, tickets).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = OrderData.createFromParcel(parcel)
        assertEquals("TzE", copy.order!!.encodedOrderId)
        assertEquals(listOf("T-0", "T-1", "T-2"), copy.tickets.map { it.mTicketId })

        // Before the event starts, T-1, whose transfer is pending, is in neither list. T-0 can be
        // transferred but not posted, and T-2 both. Once the event has started, both lists are
        // empty.
        tickets[1].mTransferStatus = "PENDING"
        val available = AvailablePostingTransferMapper().map(tickets, eventStarted = false)
        assertEquals(listOf("T-2"), available.postingTickets.map { it.mTicketId })
        assertEquals(listOf("T-0", "T-2"), available.transferTickets.map { it.mTicketId })
        assertEquals(TicketsFetcher.PostingTransferTickets(), AvailablePostingTransferMapper().map(tickets, eventStarted = true))
    }

    private companion object {
        /**
         * Used as an address where requests fail, so setting it on a service property makes that
         * service unreachable.
         */
        const val UNREACHABLE = "http://127.0.0.1:9/"
        /**
         * Query for the main team with the new account manager on and an SSO signing key; most
         * tests start from it.
         */
        const val BELRAVEL = "hostKey=belravel.sdk.b3lr4v&teamDisplayName=Belravel%20Knights&newAccountManager=true&expSSOSigningKey=sso-key"
        const val LONDON = "hostKey=londonlions.sdk.l0nd0n&teamDisplayName=London%20Lions"
    }
}
