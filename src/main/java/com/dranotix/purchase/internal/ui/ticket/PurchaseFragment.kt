/*
 * Hosts an event's purchase page in a WebView and relays between that page, a PurchaseViewModel
 * and the host app's listeners. onCreate reads three parcelable arguments and checks the event id.
 * onViewCreated wires LiveData observers, configures the WebView and then calls onLoad on the view
 * model. From there the view model's LiveData drive the loaded URL, the toolbar text, menu state,
 * sharing, the move to checkout and the login and MFA launches. Login and MFA activity results go
 * back into the view model, whose follow-up LiveData push them into the page through
 * UnifiedWebViewUtil.
 */
package com.dranotix.purchase.internal.ui.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.dranotix.analytics.google.Event
import com.dranotix.analytics.google.GoogleAnalyticsConfiguration
import com.dranotix.analytics.google.ScreenName
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil
import com.dranotix.purchase.TMPurchase
import com.dranotix.purchase.TMPurchaseFragmentFactory
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.exception.TMEventNotFoundException
import com.dranotix.purchase.exception.TMFragmentFactoryNotFound
import com.dranotix.purchase.exception.TmInvalidConfigurationException
import com.dranotix.purchase.internal.extension.isError
import com.dranotix.purchase.internal.extension.openInCustomTabs
import com.dranotix.purchase.internal.extension.setVisibility
import com.dranotix.purchase.internal.extension.showErrorDialog
import com.dranotix.purchase.internal.ui.BaseFragment
import com.dranotix.purchase.internal.ui.checkout.entity.CheckoutParams
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener
import com.dranotix.retail.R
import com.dranotix.retail.databinding.FragmentTmPurchaseBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Needs an arguments bundle holding TMPurchase, TMPurchaseWebsiteConfiguration and
 * TMAuthentication under their class names. It also needs the activity's fragment factory to be a
 * TMPurchaseFragmentFactory before checkout can open.
 */
internal class PurchaseFragment : BaseFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView, which sets it back to null.
     */
    private var _fragmentTmPurchaseBinding: FragmentTmPurchaseBinding? = null
    /**
     * Throws if read outside the view's lifetime; onReceivedError reads the nullable backing field
     * instead.
     */
    private val fragmentTmPurchaseBinding: FragmentTmPurchaseBinding
        get() = _fragmentTmPurchaseBinding!!

    private lateinit var tmPurchase: TMPurchase
    private lateinit var tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration
    private lateinit var tmAuthentication: TMAuthentication
    private val purchaseViewModel by viewModel<PurchaseViewModel>()
    private var eventId = ""
    /**
     * Last URL posted by loadUrlLiveData. It is kept on the fragment so onResume can load it again
     * when the WebView has no page.
     */
    private var eventUrl = ""

    /**
     * The host sets these listeners. onViewCreated hands them to the view model once, so assigning
     * one after that point does not reach the view model.
     */
    var tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener? = null
    var tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener? = null
    var tmPurchaseFavoritesListener: TMPurchaseFavoritesListener? = null
    var tmPurchaseShareListener: TMPurchaseSharingListener? = null
    var tmPurchaseNavigationListener: TMPurchaseNavigationListener? = null
    /**
     * Dialog currently shown for a view model error. It is dismissed and cleared in both onPause
     * and onStop.
     */
    var errorDialog: AlertDialog? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    val intent = it.data
                    // A missing ACCESS_TOKEN_DATA extra falls back to a default AccessTokenData,
                    // so onLoginSuccess is still called.
                    val accessTokenData =
                        intent?.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")
                            ?: AccessTokenData()

                    purchaseViewModel.onLoginSuccess(accessTokenData)
                    Timber.i("Login success")
                }
                // A cancelled login is only logged; other result codes fall through the when and
                // are ignored.
                Activity.RESULT_CANCELED -> {
                    Timber.i("Login Failed/Canceled")
                }
            }
        }

    private val mfaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    val intent = it.data
                    val deviceVerificationToken = intent?.getStringExtra("DEVICE_VERIFIED_TOKEN")
                    // On RESULT_OK without a token, the view model is not told anything.
                    if (deviceVerificationToken != null) {
                        purchaseViewModel.onMFASuccess(deviceVerificationToken)
                        Timber.i("MFA OK $deviceVerificationToken")
                    } else {
                        Timber.e("deviceVerificationToken empty")
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // The MFA_ERROR extra may be null; it is passed to onMFAFailed either way, and
                    // the view model later sends it to the page through mfaFailedLiveData.
                    val mfaError = it.data?.getSerializableExtra("MFA_ERROR")
                    Timber.i("MFA canceled $mfaError")
                    purchaseViewModel.onMFAFailed(mfaError)
                }
            }
        }

    /**
     * Item visibility comes from the view model's menuVisibility and is applied whenever the menu
     * is prepared.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.tm_purchase_menu, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            // takeIf { it } ?: false shows the item only for an explicit true. A null
            // menuVisibility, a null flag or false all hide it.
            menu.findItem(R.id.purchase_menu_item_favorite)?.let { menuItem ->
                menuItem.isVisible =
                    purchaseViewModel.menuVisibility?.showFavorites?.takeIf { it } ?: false
            }

            menu.findItem(R.id.purchase_menu_item_info)?.let { menuItem ->
                menuItem.isVisible = purchaseViewModel.menuVisibility?.showInfo?.takeIf { it } ?: false
            }

            menu.findItem(R.id.purchase_menu_item_calendar)?.let { menuItem ->
                menuItem.isVisible =
                    purchaseViewModel.menuVisibility?.showCalendar?.takeIf { it } ?: false
            }

            menu.findItem(R.id.purchase_menu_item_share)?.let { menuItem ->
                menuItem.isVisible = purchaseViewModel.menuVisibility?.showShare?.takeIf { it } ?: false
            }
        }

        // Returning true consumes the click; false lets other menu providers or the activity
        // handle items not listed here.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
            when (menuItem.itemId) {
                R.id.purchase_menu_item_favorite -> {
                    purchaseViewModel.onFavoriteMenuItemClicked()
                    true
                }
                R.id.purchase_menu_item_info -> {
                    purchaseViewModel.onInfoMenuItemClicked()
                    true
                }
                R.id.purchase_menu_item_calendar -> {
                    purchaseViewModel.onCalendarMenuItemClicked()
                    true
                }
                R.id.purchase_menu_item_share -> {
                    purchaseViewModel.onShareMenuItemClicked()
                    true
                }
                else -> false
            }
    }

    /**
     * The deprecation warning covers the pre-API-33 getParcelable calls below.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContext(requireContext())

        // API 33+ uses the typed getParcelable; older versions cast with as?. A missing entry or
        // one of another type becomes null and throws TmInvalidConfigurationException.
        // requireArguments itself throws if there is no bundle.
        tmPurchase = requireArguments().let { bundle ->
            val key = TMPurchase::class.java.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(key, TMPurchase::class.java)
            } else {
                bundle.getParcelable<Parcelable>(key) as? TMPurchase
            }
        } ?: throw TmInvalidConfigurationException()

        tmPurchaseWebsiteConfiguration = requireArguments().let { bundle ->
            val key = TMPurchaseWebsiteConfiguration::class.java.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(key, TMPurchaseWebsiteConfiguration::class.java)
            } else {
                bundle.getParcelable<Parcelable>(key) as? TMPurchaseWebsiteConfiguration
            }
        } ?: throw TmInvalidConfigurationException()

        tmAuthentication = requireArguments().let { bundle ->
            val key = TMAuthentication::class.java.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(key, TMAuthentication::class.java)
            } else {
                bundle.getParcelable<Parcelable>(key) as? TMAuthentication
            }
        } ?: throw TmInvalidConfigurationException()

        // For a blank id, the navigation listener is told (only if the host set it before
        // creation) and a back press is dispatched. The callback from onAttach is tied to this
        // fragment's lifecycle and is not active yet during onCreate, so this press goes to the
        // activity's other handlers.
        if (tmPurchaseWebsiteConfiguration.eventId.isBlank()) {
            tmPurchaseNavigationListener?.errorOnEventDetailsPage(TMEventNotFoundException())
            requireActivity().onBackPressedDispatcher.onBackPressed()
            return
        }

        eventId = tmPurchaseWebsiteConfiguration.eventId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentTmPurchaseBinding = FragmentTmPurchaseBinding.inflate(inflater, container, false)
        // setupToolbar comes from BaseFragment and receives the purchase's brandColor.
        setupToolbar(fragmentTmPurchaseBinding.toolbar.toolbar, tmPurchase.brandColor)

        // Attach toolbar to app bar
        (activity as? AppCompatActivity)?.setSupportActionBar(fragmentTmPurchaseBinding.toolbar.toolbar)

        return fragmentTmPurchaseBinding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started.
        setOnBackPressedDispatcher()
    }

    /**
     * Steps back through the WebView's history first. At the first page it asks the listener to
     * close the purchase flow; with no listener set, nothing happens.
     */
    private fun goBack() {
        if (fragmentTmPurchaseBinding.webView.canGoBack()) {
            fragmentTmPurchaseBinding.webView.goBack()
        } else {
            tmPurchaseNavigationListener?.onPurchaseClosed()
        }
    }

    private fun setOnBackPressedDispatcher() {
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The view model hears about every system back press before navigation. The
                    // toolbar's up button skips this call.
                    purchaseViewModel.onBackPressed() // Trigger back press events
                    // The flag is read before goBack, so it reflects the state before moving.
                    // Example with two pages of history: the first press keeps the callback
                    // enabled and goes back one page. The next press finds no history, disables
                    // the callback and calls onPurchaseClosed, so later system backs reach the
                    // activity.
                    isEnabled = fragmentTmPurchaseBinding.webView.canGoBack()
                    goBack()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the toolbar's back button to navigate back
        fragmentTmPurchaseBinding.toolbar.toolbar.setNavigationOnClickListener {
            goBack()
        }

        // Setup the menu to show in toolbar
        requireActivity().addMenuProvider(
            menuProvider,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // WebView settings, the JS interface and the clients are installed before onLoad, so any
        // URL the view model posts loads into a fully configured WebView.
        setupUIObservers()
        setupWebView()
        setupNavigationObserver()
        setWebViewObservers()

        // The listeners are passed here as they stand at this moment.
        purchaseViewModel.onLoad(
            tmPurchase,
            tmAuthentication,
            tmPurchaseWebsiteConfiguration,
            tmPurchaseNavigationListener,
            tmPurchaseWebAnalyticsListener,
            tmPurchaseUserAnalyticsListener,
            tmPurchaseFavoritesListener,
            tmPurchaseShareListener
        )

        // Tracked once per view creation in lifecycleScope. The login status is captured as text
        // now, and both result callbacks are ignored.
        lifecycleScope.launch {
            getGoogleAnalyticsTracker().trackData(
                googleAnalyticsConfiguration = GoogleAnalyticsConfiguration(
                    screen = ScreenName.PURCHASE,
                    event = Event.PURCHASE,
                    eventId = tmPurchaseWebsiteConfiguration.eventId,
                    login = "Login Status: ${purchaseViewModel.isUserLoggedIn()}"
                ),
                onSuccess = { },
                onFailure = { }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the remembered URL again only if one was posted and the WebView currently reports
        // no URL.
        if (eventUrl.isNotEmpty() && fragmentTmPurchaseBinding.webView.url == null) {
            fragmentTmPurchaseBinding.webView.loadUrl(eventUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on both pause and stop is harmless, because the field is null-checked and
        // cleared each time.
        errorDialog?.dismiss()
        errorDialog = null
    }

    override fun onStop() {
        super.onStop()
        errorDialog?.dismiss()
        errorDialog = null
    }

    private fun setupUIObservers() {
        // Only the error's message goes to the dialog; its title and body come from fixed
        // resources.
        purchaseViewModel.errorLiveData.observe(viewLifecycleOwner) {
            showTicketSelectionErrorDialog(
                errorMessage = it.message
            )
        }

        purchaseViewModel.loadUrlLiveData.observe(viewLifecycleOwner) {
            // Stored before loading so onResume can retry the same URL.
            this.eventUrl = it
            Timber.d("loading event url -> $it")
            fragmentTmPurchaseBinding.webView.loadUrl(it)
        }

        purchaseViewModel.loadingLiveData.observe(viewLifecycleOwner) {
            fragmentTmPurchaseBinding.progressBar.setVisibility(it)
        }

        purchaseViewModel.webpageLoadedLiveData.observe(viewLifecycleOwner) {
            fragmentTmPurchaseBinding.webView.setVisibility(it)
        }

        purchaseViewModel.titleLiveData.observe(viewLifecycleOwner) {
            fragmentTmPurchaseBinding.toolbar.title.text = it.trim()
        }

        // This observer and the next one write the same subtitle view, so whichever emits last is
        // shown.
        purchaseViewModel.subtitleTextLiveData.observe(viewLifecycleOwner) { subtitleResource ->
            fragmentTmPurchaseBinding.toolbar.subtitle.text = getString(subtitleResource)
        }

        purchaseViewModel.subtitleDateLiveData.observe(viewLifecycleOwner) { subtitleDate ->
            fragmentTmPurchaseBinding.toolbar.subtitle.text = subtitleDate.toString(requireContext())
        }

        // Favorites get the magenta heart and everything else gets the white one.
        purchaseViewModel.favoriteLiveData.observe(viewLifecycleOwner) { isFavorite ->
            val iconResource =
                if (isFavorite) ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.menu_fav_heart_magenta,
                    null
                ) else ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.fav_heart_white,
                    null
                )

            // findItem is null until the menu has been inflated into this toolbar, so the icon is
            // only set once the item exists.
            if (fragmentTmPurchaseBinding.toolbar.toolbar.menu.findItem(
                    R.id.purchase_menu_item_favorite
                ) != null
            ) {
                fragmentTmPurchaseBinding.toolbar.toolbar.menu.findItem(
                    R.id.purchase_menu_item_favorite
                ).setIcon(iconResource)
            }
        }

        purchaseViewModel.shareLiveData.observe(viewLifecycleOwner) {
            // Each emission opens a system chooser that shares the emitted value as plain text.
            val shareIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, it)
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.tm_share_via)))
        }
    }

    private fun setupNavigationObserver() {
        purchaseViewModel.openCheckoutLiveData.observe(viewLifecycleOwner) {
            // Acts only when contentIfNotHandled returns non-null, so a value delivered again to a
            // new observer does not open checkout a second time.
            it?.contentIfNotHandled?.let { checkoutParams ->
                val fragmentFactory = requireActivity().supportFragmentManager.fragmentFactory
                // Any other factory type stops here with TMFragmentFactoryNotFound.
                val purchaseFragmentFactory =
                    fragmentFactory as? TMPurchaseFragmentFactory ?: throw TMFragmentFactoryNotFound(
                        "Please use TMPurchaseFragmentFactory"
                    )

                val fragment =
                    purchaseFragmentFactory.instantiateCheckout(requireActivity().classLoader)

                // Checkout gets the same three configuration objects under the same class-name
                // keys this fragment reads, plus the CheckoutParams.
                fragment.arguments = bundleOf(
                        CheckoutParams::class.java.name to checkoutParams,
                        TMPurchaseWebsiteConfiguration::class.java.name to tmPurchaseWebsiteConfiguration,
                        TMPurchase::class.java.name to tmPurchase,
                        TMAuthentication::class.java.name to tmAuthentication
                    )
                Timber.i("opening checkout fragment")
                // Replaces whatever fills the activity's content root, without adding to the back
                // stack.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment).commit()
            }
        }

        purchaseViewModel.openInCustomTabsLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { url ->
                openInCustomTabs(url)
            }
        }

        purchaseViewModel.openLoginLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                Timber.i("Opening login intent")
                // The result comes back through loginLauncher, which calls onLoginSuccess.
                loginLauncher.launch(tmAuthentication.getLoginIntent(requireActivity()))
            }
        }

        purchaseViewModel.openMFALiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { mfaParams ->
                Timber.i("Opening MFA intent")
                // The MFA result comes back through mfaLauncher, and the memberId, smart-queue
                // flag and extra properties are forwarded unchanged.
                mfaLauncher.launch(
                    tmAuthentication.getMFAIntent(
                        requireActivity(),
                        mfaParams.memberId,
                        mfaParams.fromSmartQueue,
                        mfaParams.additionalProperties
                    )
                )
            }
        }

    }

    private fun showTicketSelectionErrorDialog(
        errorMessage: String?
    ) {
        // Tapping OK tells the view model to close, dismisses the dialog, then steps back in the
        // WebView or closes the flow, the same way goBack does.
        errorDialog = showErrorDialog(
            titleResource = R.string.tm_sorry,
            messageResource = R.string.tm_ticket_selection_error,
            positiveTextResource = R.string.tm_ok,
            errorMessage = errorMessage,
            positiveClickListener = { dialog, _ ->
                purchaseViewModel.onClose()
                dialog.dismiss()
                goBack()
            }
        )
        // Null-safe because showErrorDialog's result is stored in a nullable field.
        errorDialog?.show()
    }

    private fun setWebViewObservers() {
        purchaseViewModel.infoLiveData.observe(viewLifecycleOwner) {
            // The info menu item acts by calling the page's openEventInfoDialog function through a
            // javascript: URL.
            fragmentTmPurchaseBinding.webView.loadUrl("javascript:window.openEventInfoDialog()")
        }

        purchaseViewModel.updateDeviceTokenLiveData.observe(viewLifecycleOwner) {
            Timber.i("PurchaseFragment appviewMfaCompletedSuccess: $it")
            // Hands the token from a successful MFA result to the page. Unlike the failure
            // observer below, this one does not filter through contentIfNotHandled.
            UnifiedWebViewUtil.appviewMfaCompletedSuccess(fragmentTmPurchaseBinding.webView, it)
        }

        purchaseViewModel.mfaFailedLiveData.observe(viewLifecycleOwner) {
            Timber.i("PurchaseFragment mfaFailedLiveData: $it")
            it.contentIfNotHandled?.let { mfaError ->
                UnifiedWebViewUtil.appviewMfaCompletedFailure(
                    fragmentTmPurchaseBinding.webView,
                    mfaError
                )
            }
        }

        // Passes the login status produced after onLoginSuccess to the page.
        purchaseViewModel.updateLoginLiveData.observe(viewLifecycleOwner) {
            Timber.i("PurchaseFragment updateLoginLiveData: $it")
            UnifiedWebViewUtil.appviewLoginStatusUpdated(fragmentTmPurchaseBinding.webView, it)
        }
    }

    private fun setupWebView() {
        fragmentTmPurchaseBinding.webView.settings.apply {
            // JavaScript and DOM storage are enabled because the page is driven through JS calls
            // and the interface added below.
            domStorageEnabled = true
            javaScriptEnabled = true
            allowFileAccess = true
            userAgentString =
                purchaseViewModel.buildUserAgentString(userAgentString ?: "")
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Exposes the view model's interface to page scripts as window.android.
        fragmentTmPurchaseBinding.webView.addJavascriptInterface(
            purchaseViewModel.javascriptInterface,
            "android"
        )
        fragmentTmPurchaseBinding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Timber.e(
                    "main page error -> ${request?.isForMainFrame}, error -> ${error?.errorCode}, " +
                        "url -> ${request?.url}"
                )

                // Uses the nullable backing field, so a callback arriving after onDestroyView gets
                // an empty URL instead of throwing.
                val url = _fragmentTmPurchaseBinding?.webView?.url
                // Passes the WebView's current page URL rather than the failing request's URL. The
                // main-frame flag lets the view model tell page failures apart from subresource
                // failures.
                purchaseViewModel.onWebViewError(
                    url = url ?: "",
                    isErrorForMainPage = request?.isForMainFrame,
                    errorCode = error?.errorCode,
                    errorDescription = error?.description
                )
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The base WebViewClient cancels the request, so the load is not continued after
                // an SSL error.
                super.onReceivedSslError(view, handler, error)
                Timber.e("error -> $error")
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                Timber.e(
                    "main page error -> ${request?.isForMainFrame}, " +
                        "error -> ${errorResponse?.statusCode} ${errorResponse?.mimeType}, url -> ${request?.url}"
                )
                // HTTP error responses are logged only and are not reported to the view model.
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean = purchaseViewModel.shouldHandleUrl(request?.url.toString())
        }

        fragmentTmPurchaseBinding.webView.webChromeClient = object : WebChromeClient()  {
            // Every console message is logged at error level. The view model's return value is
            // handed back to the WebView, where true marks the message as handled.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Timber.e("Webview error " + consoleMessage?.message())
                val webViewUrl = fragmentTmPurchaseBinding.webView.url
                return purchaseViewModel.onConsoleMessage(
                    url = webViewUrl ?: "",
                    isError = consoleMessage.isError(),
                    message = consoleMessage?.message()
                )
            }
        }
    }

    override fun onDestroyView() {
        // The chrome client is cleared, the WebView is destroyed, the binding is released and the
        // support action bar is detached, so nothing keeps the destroyed view alive.
        super.onDestroyView()
        _fragmentTmPurchaseBinding?.webView?.setWebChromeClient(null)
        _fragmentTmPurchaseBinding?.webView?.destroy()
        _fragmentTmPurchaseBinding = null

        // Detach the toolbar from the activity
        (activity as? AppCompatActivity)?.setSupportActionBar(null)
    }

}
