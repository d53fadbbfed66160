/*
 * Runs the sign-in screen end to end under Robolectric against a SignInService, which each test
 * instance starts and the @After method stops. Each test builds a TMAuthentication pointed at
 * service.url and opens ModernAccountsLoginScreen with the intent it returns. The test reads and
 * clicks text through the Compose semantics trees of the activity and of any showing dialog. It
 * also plays the browser: it posts credentials to the authorize page the web view loaded, then
 * hands the redirect back to the web view client. Outcomes are read from the activity result and
 * compared with what the auth object stores and returns.
 */
package com.dranotix.authenticationsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.service.SignInService
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class TMAuthenticationTest {
    /**
     * JUnit makes a new instance for every test, so every test gets its own service and caller
     * activity.
     */
    private val service = SignInService()
    /**
     * A plain activity that serves as the context for build and getLoginIntent.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = service.stop()

    /**
     * build runs inside runBlocking so the test thread waits for it. Tests that pass auto = true
     * find the web view right after open, without clicking Continue on a pre-screen.
     */
    private fun auth(apiKey: String = "belravel-nba-key", auto: Boolean = false) = runBlocking {
        TMAuthentication.Builder(apiKey, "Belravel NBA").apply { serviceUrl = service.url; autoQuickLogin = auto }.build(caller)
    }

    /**
     * With no condition it runs 5 rounds of 20 ms of main-looper time. With a condition it runs up
     * to 200 rounds and stops as soon as the condition holds. Each round also sleeps 20 ms of real
     * time so background work can finish, which makes the worst case about 4 s. It never fails on
     * its own; the caller's next assertion does.
     */
    private fun settle(until: (() -> Boolean)? = null) {
        repeat(if (until == null) 5 else 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The condition is checked after the looper runs, so work the looper just posted is
            // counted before the thread sleeps.
            if (until?.invoke() == true) return
            Thread.sleep(20)
        }
    }

    /**
     * A Compose root is read level by level: each step maps the current level to all its children,
     * and ifEmpty ends the sequence at the first level with none. Flattening the levels gives
     * breadth-first order. Other view groups are searched recursively for nested Compose roots,
     * and any other view adds nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.rootSemanticsNode)) { it.flatMap(SemanticsNode::children).ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A dialog has its own window, so the latest dialog's nodes are added after the activity's,
     * and only while it is showing; that is how the error dialog's texts appear.
     */
    private fun screenNodes(screen: Activity) =
        nodes(screen.window.decorView) + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::nodes) ?: emptyList())

    /**
     * A node's Text property is a list of strings, so nodes without one add nothing, and the order
     * follows nodes().
     */
    private fun texts(screen: Activity) = screenNodes(screen).flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /**
     * Clicks the first node whose text equals the given string, then runs settle() so the click's
     * effects land. first() throws if no node matches.
     */
    private fun click(screen: Activity, text: String) {
        screenNodes(screen).first { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }
            .config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /**
     * Depth-first search that returns the first WebView found under the view, or null.
     */
    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * setup() runs create, start and resume with the login intent. settle() then lets the first
     * screen appear before the test reads it.
     */
    private fun open(auth: TMAuthentication): ActivityController<ModernAccountsLoginScreen> =
        Robolectric.buildActivity(ModernAccountsLoginScreen::class.java, auth.getLoginIntent(caller)).setup().also { settle() }

    /** Plays the browser on the authorize page the screen loaded: submits the form, then hands the redirect to the web view. */
    private fun signIn(controller: ActivityController<ModernAccountsLoginScreen>, email: String, password: String): String {
        // The shadow's lastLoadedUrl is the authorize page the screen asked the web view to load.
        val web = webView(controller.get().window.decorView)!!
        val page = shadowOf(web).lastLoadedUrl
        // Redirects are not followed, so the 3xx Location header can be read. Writing to the
        // output stream with doOutput set sends the form as a POST. getHeaderField then performs
        // the request.
        val form = (URL(page).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            doOutput = true
            outputStream.write("email=$email&password=$password".toByteArray())
        }
        // The page is returned so tests can check its query, such as the client_id.
        redirect(controller, web, form.getHeaderField("Location"))
        return page
    }

    /**
     * The client must claim the redirect and return true. Robolectric records the activity the
     * screen starts in reply, and that intent is delivered back to the same screen through
     * newIntent. The method then waits until the screen finishes or shows any text, such as an
     * error dialog or the next prompt.
     */
    private fun redirect(controller: ActivityController<ModernAccountsLoginScreen>, web: WebView, location: String) {
        // The String overload of shouldOverrideUrlLoading is deprecated in the platform, which is
        // why it is suppressed.
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, location))
        controller.newIntent(shadowOf(controller.get()).nextStartedActivity)
        settle { controller.get().isFinishing || texts(controller.get()).isNotEmpty() }
    }

    /**
     * Pairs the activity's result code with the token data extra, or null when no result intent
     * was set.
     */
    private fun result(controller: ActivityController<ModernAccountsLoginScreen>) = shadowOf(controller.get()).run {
        resultCode to resultIntent?.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")
    }

    @Test
    fun loginShowsPreScreenThenAuthorizePageAndReturnsTokensAndDetails() {
        val auth = auth()
        val controller = open(auth)
        assertEquals("Belravel NBA uses your Ticketmaster account to sign you in.", texts(controller.get()).first())
        assertNull(webView(controller.get().window.decorView))

        click(controller.get(), "Continue")
        val page = signIn(controller, "ana.lima@example.com", "court-side-7")

        // The page is passed as the failure message so a mismatch prints the full URL. The prefix
        // ends at lang= so the language value is not fixed.
        assertTrue(page, page.startsWith(service.url + "oauth/authorize?client_id=belravel.host&response_type=code&scope=openid%20profile&redirect_uri=belravelaccounts%3A%2F%2Fhost&visualPresets=belravel&integratorId=belravel&placementId=nba-app&lang="))
        assertTrue(controller.get().isFinishing)
        val (code, tokens) = result(controller)
        assertEquals(Activity.RESULT_OK, code)
        // The token handed back in the result must equal the one the auth object now stores.
        assertEquals(runBlocking { auth.getToken(AuthSource.HOST) }, tokens!!.getHostAccessToken())
        assertEquals(36, tokens.getHostAccessToken().length)
        val details = runBlocking { auth.fetchUserDetails() } as Either.Data
        assertEquals(TMMemberInfo("M1002003", "hm-5f2a91", "Ana", "Lima", "ana.lima@example.com", "US"), details.data)
    }

    @Test
    fun refusedExchangeShowsErrorDialogAndCancels() {
        val auth = auth(auto = true)
        val controller = open(auth)
        val web = webView(controller.get().window.decorView)!!

        // A made-up code makes the code exchange fail, which must end in the error dialog.
        redirect(controller, web, "belravelaccounts://host?code=forged-code")
        assertEquals(listOf("Sign-in failed. Please try again.", "OK"), texts(controller.get()))
        click(controller.get(), "OK")

        // Dismissing the dialog cancels with no token data, and nothing is stored.
        assertEquals(Activity.RESULT_CANCELED to null, result(controller))
        assertNull(runBlocking { auth.getToken(AuthSource.HOST) })
    }

    @Test
    fun redirectWithoutCodeShowsErrorDialog() {
        val controller = open(auth(auto = true))
        redirect(controller, webView(controller.get().window.decorView)!!, "belravelaccounts://host?error=access_denied")
        assertEquals(listOf("Sign-in failed. Please try again.", "OK"), texts(controller.get()))
    }

    @Test
    fun signedInCallerGetsStoredTokenWithoutScreenAndSignOutClearsIt() {
        val controller = open(auth(auto = true))
        signIn(controller, "tom.reyes@example.com", "fast-break-3")
        val token = result(controller).second!!.getHostAccessToken()

        // A second auth() is sent through a Bundle, and the copy finds the token saved by the
        // first sign-in.
        val bundle = android.os.Bundle().apply { putParcelable(TMAuthentication::class.java.name, auth()) }
        val copy = bundle.getParcelable<TMAuthentication>(TMAuthentication::class.java.name)!!
        assertEquals(token, runBlocking { copy.getToken(AuthSource.HOST) })
        assertEquals("tom.reyes@example.com", runBlocking { copy.getMemberInfo(AuthSource.HOST) }!!.eMail)
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check. The value is false while signed in and true after logout.
        assertFalse(copy.getLoginIntent(caller).getBooleanExtra("FORCE_NEW_SESSION", true))

        runBlocking { copy.logout() }
        assertNull(runBlocking { copy.getToken(AuthSource.HOST) })
        assertEquals(Either.Error(Error()), runBlocking { copy.fetchUserDetails() })
        assertTrue(copy.getLoginIntent(caller).getBooleanExtra("FORCE_NEW_SESSION", false))
    }

    @Test
    fun teamAccountSignsInArchticsThenLinksHost() {
        // The team key leads to two sign-ins in order: first the archtics client, then the host
        // client, with an OK prompt between them.
        val controller = open(auth("belravel-team-key"))
        assertEquals("Your team account and your Ticketmaster account will be linked.", texts(controller.get())[1])
        click(controller.get(), "Continue")

        assertTrue(signIn(controller, "ana.lima@example.com", "court-side-7").contains("client_id=belravel.archtics"))
        assertEquals("Your team account is signed in. Sign in to your Ticketmaster account next to link both.", texts(controller.get()).first())
        click(controller.get(), "OK")
        assertTrue(signIn(controller, "ana.lima@example.com", "court-side-7").contains("client_id=belravel.host"))

        val tokens = result(controller).second!!
        assertEquals(36, tokens.archticsAccessToken!!.length)
        assertEquals(36, tokens.getHostAccessToken().length)
    }

    @Test
    fun detailsOfTokenUnknownToServiceAreUnauthorized() {
        val auth = auth()
        // An access token the service does not know is saved straight into the repository, so the
        // details call gets a 401 and no member info is returned.
        AuthRepository(caller).saveAuthData("belravel-nba-key", AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN, "expired")
        assertEquals(Either.Error(Error(401, "Unauthorized")), runBlocking { auth.fetchUserDetails() })
        assertNull(runBlocking { auth.getMemberInfo(AuthSource.HOST) })
    }

    @Test
    fun screenWithoutItsParamsCloses() {
        // Started without the login intent's extras, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(ModernAccountsLoginScreen::class.java).setup().get().isFinishing)
    }

    @Test(expected = HttpException::class)
    fun unknownApiKeyHasNoConfiguration() {
        // build throws HttpException when the service has no configuration for the key.
        auth("unknown-key")
    }
}
