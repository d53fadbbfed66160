package com.belravel.integrations.ticketmaster

import android.app.Activity
import android.content.Context
import android.view.View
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
import java.lang.reflect.Proxy

/** The jobs of the Ticketmaster Presence screen, each opened by its yc://feature/TM_PRESENCE URL. */
@RunWith(RobolectricTestRunner::class)
class TicketMasterPresenceTest {
    @get:Rule
    val standIns = PresenceStandIns()
    private val app = RuntimeEnvironment.getApplication()
    private val posted = mutableListOf<Any>()
    private val analytics = mutableListOf<Any>()
    private val subscriptions = listOf(
        RxBus.getInstance().register(Any::class.java) { posted += it },
        RxBus.getNamedInstance("ANALYTICS_BUS").register(Any::class.java) { analytics += it }
    )

    @After
    fun unsubscribe() = subscriptions.forEach { it.unsubscribe() }

    private fun open(query: String) = Robolectric.buildActivity(
        TicketMasterPresLauncherActivity::class.java,
        YCUrlResolver.get().resolveUrl(YCUrl("yc://feature/TM_PRESENCE?$query"), app, URLResolver.LaunchType.DO_NOT_LAUNCH)
    ).setup()

    private fun TicketMasterPresLauncherActivity.screen() = supportFragmentManager.findFragmentById(R.id.ticketmaster_fragment_container)
    private fun TicketMasterPresLauncherActivity.shows(text: String) = texts(window.decorView).any { text in it }

    private fun TicketMasterPresLauncherActivity.awaitLogin() = await { screen() is TmxLoginView && screen()!!.view != null }

    private fun TicketMasterPresLauncherActivity.signIn(email: String, password: String) {
        awaitLogin()
        val login = screen()!!.requireView()
        login.findViewById<EditText>(R.id.presence_sdk_login_email).setText(email)
        login.findViewById<EditText>(R.id.presence_sdk_login_password).setText(password)
        login.findViewById<View>(R.id.presence_sdk_login_sign_in).performClick()
    }

    /** Every login or config callback the SDK sends from now on, as "name[arguments]". */
    private fun recordCallbacks(): List<String> {
        val calls = mutableListOf<String>()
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
        TmxLoginNotifier.getInstance().registerLoginListener(recorder as PresenceInternalLoginListener)
        PresenceSDK.getPresenceSDK(app).registerConfigListener(recorder as PresenceSdkConfigListener)
        return calls
    }

    @Test
    fun signedOutTheLoginShowsAndASignInPostsTheLoginEventsThenTheEvents() {
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Belravel Knights vs Northport Comets") }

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

    @Test
    fun aRefusedSignInReportsLoginFailedAndCancelReportsLoginCancelled() {
        val launcher = open(BELRAVEL).get()
        launcher.awaitLogin()
        val calls = recordCallbacks()
        launcher.signIn("jordan@example.com", "fastbreak")
        await { launcher.shows("Wrong email or password") }

        assertEquals(listOf("onLoginFailed[HOST, Wrong email or password]"), calls)
        assertFalse(PresenceSDK.getPresenceSDK(app).isLoggedIn())
        assertTrue(posted.none { it is TicketMasterLogInEvent || it is TMSSOLoginEvent })
        launcher.screen()!!.requireView().findViewById<View>(R.id.presence_sdk_login_cancel).performClick()
        await { launcher.screen() == null }
        assertEquals("onLoginCancelled[HOST]", calls.last())
    }

    @Test
    fun signedInTheEventsShowAtOnceAndSignOutPostsTheLogoutEvents() {
        open(BELRAVEL).apply {
            get().signIn("jordan@example.com", "courtside")
            await { get().shows("Belravel Knights vs Northport Comets") }
        }.pause().stop().destroy()
        posted.clear()
        val archticsToken = TokenManager.getInstance(app).getAccessToken(ARCHTICS)

        val launcher = open(BELRAVEL).get()
        await { launcher.screen() != null }
        assertTrue(launcher.screen() is TmxEventListView)
        launcher.findViewById<View>(R.id.signOutButtonPresence).performClick()
        await { launcher.screen() is TmxLoginView }

        assertEquals(
            listOf(TicketMasterLogOutEvent::class, TMSSOLogoutEvent::class, TicketMasterLogOutEvent::class),
            posted.map { it::class }
        )
        assertFalse(PresenceSDK.getPresenceSDK(app).isLoggedIn())
        assertNull(standIns.signIn.memberOf(archticsToken, "ARCHTICS"))
        val member = launcher.getSharedPreferences(TicketMasterPresLauncherActivity.TM_SSO_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
        assertNull(member.getString("id", null))
    }

    @Test
    fun aConfigFailureIsReportedAndTheSdkDoesNotStart() {
        val calls = recordCallbacks()
        val launcher = open("hostKey=harbor.sdk.h4rb0r&teamDisplayName=Harbor%20City%20Hawks").get()
        await { calls.isNotEmpty() }

        assertEquals(listOf("onPresenceSdkConfigFailed[Unknown host key harbor.sdk.h4rb0r]"), calls)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(launcher.screen())
    }

    @Test
    fun theSdkAnalyticsBroadcastsReachAnalyticsManager() {
        AnalyticsManager.currentSession = null
        val launcher = open(BELRAVEL).get()
        launcher.signIn("jordan@example.com", "courtside")
        await { launcher.shows("Accept") }
        tap(launcher.window.decorView, "Accept")
        await { launcher.shows("Transfer complete") && launcher.shows("Belravel Knights vs Coastline Surf") }
        tap(launcher.window.decorView, "Belravel Knights vs Harbor City Hawks")
        await { launcher.shows("More Ticket Actions") }

        assertEquals(
            listOf("TICKET_SCREEN null", "TRANSFER_ACCEPTED null", "MANAGE_TICKET H-1001"),
            AnalyticsManager.currentSession.actions.filter { it.major == "TM_PRESENCE" && it.type.startsWith("TM_PRESENCE_") }
                .map { "${it.type.removePrefix("TM_PRESENCE_")} ${it.minor}" }
        )
        assertEquals(3, analytics.size)
        assertEquals(AnalyticsEventTMPresenceManageTicketScreenShown("H-1001"), analytics.last())
    }

    @Test
    fun theMoreActionsModuleOpensItsPageAndTheOrderPagesCarryTheSessionCookie() {
        val launcher = open(LONDON).get()
        launcher.signIn("alex@example.co.uk", "copperbox")
        await { launcher.shows("London Lions vs Leicester Riders") }
        tap(launcher.window.decorView, "London Lions vs Leicester Riders")
        await { launcher.shows("More Ticket Actions") }

        tap(launcher.window.decorView, "More Ticket Actions")
        val moreActions = shadowOf(app).nextStartedActivity
        assertEquals(TmxWebViewActivity::class.java.name, moreActions.component!!.className)
        assertEquals(
            standIns.backend.url + "londonlions/my-events/H-3001?flow=more-links&f_appview=true&f_appview_version=6&lang_code=en",
            moreActions.getStringExtra(TmxWebViewActivity.EXTRA_URL)
        )

        tap(launcher.window.decorView, "Sell")
        val sell = shadowOf(app).nextStartedActivity
        val page = standIns.backend.url + "user/events/sell/H-3001/TzQtTE9O" +
            "?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=en-US"
        assertEquals(page, sell.getStringExtra(TmxWebViewActivity.EXTRA_URL))
        assertEquals("SOTC=" + TokenManager.getInstance(app).getAccessToken(HOST), CookieManager.getInstance().getCookie(page))
        val web = Robolectric.buildActivity(TmxWebViewActivity::class.java, sell).setup().get()
        assertEquals(page, shadowOf(web.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView).lastLoadedUrl)
    }

    private companion object {
        const val BELRAVEL = "hostKey=belravel.sdk.b3lr4v&teamDisplayName=Belravel%20Knights&newAccountManager=true&expSSOSigningKey=sso-key"
        const val LONDON = "hostKey=londonlions.sdk.l0nd0n&teamDisplayName=London%20Lions"
    }
}
