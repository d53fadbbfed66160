/*
 * Runs a login activity that reads its launch parameters from intent extras, looks up a dependency
 * component by API key and injects itself through a chooser. After injection it asks the view
 * model to build the login URL. The Compose UI shows either a quick-login pre-screen or a web
 * view, depending on the view model's state. A deep link arriving through onNewIntent carries a
 * code that the view model exchanges for tokens. The resulting next action either returns the
 * collected access tokens as the result or asks the user to link accounts, which re-injects with a
 * host component and starts the login again.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.Base
import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.ModernAccounts
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.internal.di.ModernAccountsComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsChooser
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import com.dranotix.authenticationsdk.internal.ui.components.ComposeWebView
import com.dranotix.authenticationsdk.internal.ui.theme.AuthenticationTheme
import javax.inject.Inject
import timber.log.Timber

internal class ModernAccountsLoginScreen : FragmentActivity() {

    /**
     * These are set by injectModernAccountsScreen; linkAccounts calls it again on a host
     * component, so the next startLogin reads whatever that second injection set.
     */
    @Inject
    internal lateinit var modernAccountsData: ModernAccountsData
    @Inject
    internal lateinit var factory: ModernAccountsLoginViewModel.Factory
    @Inject
    internal lateinit var loginInteractor: LoginInteractor
    @Inject
    internal lateinit var urlBuilder: UrlBuilder

    /**
     * Both fields are set in onCreate only after the params extra is found; the deep-link and
     * linking paths read them later.
     */
    private lateinit var base: Base
    private lateinit var modernAccountsChooser: ModernAccountsChooser

    /**
     * quickLogin is forwarded to the token exchange as the user's choice, and forceNewSession is
     * passed to the web view.
     */
    private var quickLogin = false
    private var forceNewSession = false

    /**
     * The factory lambda runs on first access, so nothing may touch viewModel before injection has
     * filled factory; resolveAutoQuickLogin is the first access.
     */
    private val viewModel by viewModels<ModernAccountsLoginViewModel> { factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and setup run before super.onCreate; every early return here still calls
        // super.onCreate and then closes the screen, which is usable only when the params extra
        // is present.
        val modernAccounts = getModernAccountsExtra() ?: run {
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        val clientName = getClientName()
        val autoQuickLogin = getAutoQuickLoginExtra()
        base = getBaseExtra()
        quickLogin = getQuickLoginExtra()
        forceNewSession = getForceNewSession()

        // Host takes priority over mfx when both are configured, and a null consumerKey becomes an
        // empty key.
        val apiKey = when {
            modernAccounts.host != null -> modernAccounts.host.consumerKey.orEmpty()
            modernAccounts.mfx != null -> modernAccounts.mfx.consumerKey.orEmpty()
            else -> String()
        }

        // The safe cast gives null both for an unregistered key and for a component of another
        // type, and either case closes the screen.
        val component = SingletonComponentProvider.componentsMap[apiKey] as? ModernAccountsComponent

        if (component == null) {
            Timber.e("Apikey is wrong configured")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        val loginComponent = component.modernAccountsLoginComponent().build()
        val chooser = ModernAccountsChooser(loginComponent, modernAccounts)
        // choose() may return null when the configuration fits no login component; without a
        // component nothing can be injected, so the screen closes.
        val receivedComponent = chooser.choose()

        receivedComponent?.injectModernAccountsScreen(this) ?: run {
            Timber.w("Modern accounts configuration it's wrong")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        modernAccountsChooser = chooser
        // Here super.onCreate runs only after injection succeeds, so the lateinit fields and the
        // factory used by viewModels are set before anything can touch viewModel.
        super.onCreate(savedInstanceState)

        // With the auto flag set, this does the same as pressing proceed on the pre-screen, before
        // any UI is composed.
        resolveAutoQuickLogin(autoQuickLogin)

        setContent {
            AuthenticationTheme(authenticationColors = component.getSdkColors()) {
                // The body message on the pre-screen is shown only when an archtics configuration
                // is present.
                Screen(clientName, modernAccounts.archtics != null)
            }
        }

        // The URL is built after setContent; the web view appears once uiState.url turns non-null
        // and recomposition picks it up.
        startLogin(modernAccountsData)
    }

    private fun resolveAutoQuickLogin(autoQuickLogin: Boolean) {
        if (autoQuickLogin) {
            viewModel.showLoginWebView()
        }
    }

    private fun getQuickLoginExtra(): Boolean {
        // These getters return false when extras are missing or the key is absent.
        return intent.extras?.getBoolean("MODERN_ACCOUNTS_QUICK_LOGIN") ?: false
    }

    private fun getAutoQuickLoginExtra(): Boolean {
        return intent.extras?.getBoolean("MODERN_ACCOUNTS_AUTO_QUICK_LOGIN") ?: false
    }

    /**
     * Without the extra, a default Base for the modern accounts flow is used, so later reads of
     * localeString and quickLoginDisabled still work.
     */
    private fun getBaseExtra(): Base {
        return intent.extras?.getParcelable("BASE_PARAMS_EXTRA_KEY") ?: Base(LoginFlow.ModernAccounts)
    }

    private fun getForceNewSession(): Boolean {
        return intent?.extras?.getBoolean("FORCE_NEW_SESSION") ?: false
    }

    private fun getClientName(): String {
        return intent.extras?.let {
            it.getString("LOGIN_CLIENT_NAME") ?: String()
        } ?: String()
    }

    private fun getModernAccountsExtra(): ModernAccounts? {
        return intent.extras?.getParcelable("MODERN_ACCOUNTS_PARAMS_EXTRA_KEY")
    }

    /**
     * Only ACTION_VIEW intents are treated as the login redirect; other intents are only logged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.i("onNewIntent")
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            handleDeepLink(intent)
        }
    }

    private fun startLogin(data: ModernAccountsData) {
        viewModel.buildUrlForLogin(urlBuilder, data, base.localeString.orEmpty())
    }

    private fun handleDeepLink(intent: Intent) {
        val data = intent.data
        val code = data?.getQueryParameter("code")

        if (data != null && code != null) {
            viewModel.exchangeToken(
                loginInteractor = loginInteractor,
                code = code,
                redirectUri = "${data.scheme}://${data.host}",
                language = base.localeString.orEmpty(),
                quickLoginFromUser = quickLogin,
                quickLoginDisabledFromConfiguration = base.quickLoginDisabled
            )
        } else {
            viewModel.onError("Error handling deeplink")
        }
    }

    /**
     * If the chooser yields no host component, the tokens gathered so far are returned as success.
     * Otherwise, re-injection refreshes the injected fields and login restarts against the host.
     */
    private fun linkAccounts() {
        modernAccountsChooser.chooseHost()?.injectModernAccountsScreen(this) ?: run {
            setResult(RESULT_OK, buildLoginIntent())
            finish()
            return
        }
        startLogin(modernAccountsData)
    }

    /**
     * The view model's tokens are copied field by field into AccessTokenData, which callers read
     * from the ACCESS_TOKEN_DATA extra.
     */
    private fun buildLoginIntent(): Intent {
        val accessTokens = viewModel.accessTokens
        val accessTokenData = AccessTokenData(
            archticsAccessToken = accessTokens.archticsAccessToken,
            hostAccessToken = accessTokens.hostAccessToken,
            mfxAccessToken = accessTokens.mfxAccessToken
        )
        return Intent().apply {
            putExtra("ACCESS_TOKEN_DATA", accessTokenData)
        }
    }

    /**
     * runCatching absorbs a failed start, for example when no app handles the URL, so the click
     * then does nothing.
     */
    private fun openLearnMoreWebView(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        runCatching {
            startActivity(intent)
        }
    }

    @Composable
    private fun Screen(clientName: String, showBodyMessage: Boolean) {
        // uiState is read during composition, so any change to it in the view model recomposes
        // this screen.
        if (viewModel.uiState.showPreScreen) {
            QuickLoginScreen(
                clientName = clientName,
                showBodyMessage = showBodyMessage,
                onLearnMoreClick = { url -> openLearnMoreWebView(url) },
                onProceedClick = { viewModel.showLoginWebView() },
            )
        } else {
            viewModel.uiState.url?.let { url ->
                ComposeWebView(this, url, forceNewSession)
            }

            // Tapping outside is ignored, and only OK closes the screen with RESULT_CANCELED; the
            // dialog shows a fixed error string rather than errorMessage itself.
            viewModel.uiState.errorMessage?.let {
                AuthenticationTheme {
                    AlertDialog(
                        onDismissRequest = {},
                        buttons = {
                            TextButton(
                                onClick = {
                                    setResult(RESULT_CANCELED)
                                    finish()
                                }
                            ) {
                                Text(text = stringResource(id = R.string.ok_label_txt))
                            }
                        },
                        text = {
                            Text(text = stringResource(id = R.string.error_title_txt))
                        }
                    )
                }
            }

            // CloseScreen returns RESULT_OK with the token intent; every action other than the two
            // handled here draws nothing extra.
            when (viewModel.uiState.nextAction) {
                LoginInteractor.NextAction.CloseScreen -> {
                    setResult(RESULT_OK, buildLoginIntent())
                    finish()
                }

                // On OK, linkAccounts runs before dismissDialog, so even when it finishes the
                // activity the view model still clears this action.
                LoginInteractor.NextAction.ShowLinkAccounts -> {
                    AuthenticationTheme {
                        AlertDialog(
                            onDismissRequest = {},
                            buttons = {
                                TextButton(
                                    onClick = {
                                        linkAccounts()
                                        viewModel.dismissDialog()
                                    }
                                ) {
                                    Text(text = stringResource(R.string.ok_label_txt))
                                }
                            },
                            text = {
                                Text(text = stringResource(id = R.string.warning_rejoin_txt))
                            }
                        )
                    }
                }

                else -> Unit // Do nothing
            }
        }
    }
}
