/*
 * Shows a checkout web page in a WebView under a toolbar with a title, a subtitle and a cart
 * countdown, and leaves nearly every decision to CheckoutViewModel. onCreate reads four required
 * Parcelables from the arguments. onViewCreated sets up the WebView and the LiveData observers and
 * then calls the view model's onLoad. From then on the view model drives the screen by posting
 * URLs, loading flags, timer text and one-shot events, while WebView callbacks report navigations,
 * errors and console output back to it. Leaving by back press or the toolbar button always passes
 * through a confirmation dialog, and a completed transaction turns that button into one that
 * finishes the activity.
 */
package com.dranotix.purchase.internal.ui.checkout

import android.content.Context
import android.content.DialogInterface
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.dranotix.analytics.google.Event
import com.dranotix.analytics.google.GoogleAnalyticsConfiguration
import com.dranotix.analytics.google.ScreenName
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.purchase.TMPurchase
import com.dranotix.purchase.TMPurchaseFragmentFactory
import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.exception.TMFragmentFactoryNotFound
import com.dranotix.purchase.exception.TmInvalidConfigurationException
import com.dranotix.purchase.internal.extension.isError
import com.dranotix.purchase.internal.extension.setVisibility
import com.dranotix.purchase.internal.extension.showErrorDialog
import com.dranotix.purchase.internal.extension.showWarningDialog
import com.dranotix.purchase.internal.ui.BaseFragment
import com.dranotix.purchase.internal.ui.checkout.entity.CheckoutParams
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener
import com.dranotix.retail.R
import com.dranotix.retail.databinding.FragmentTmCheckoutBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Needs its arguments Bundle to hold CheckoutParams, TMPurchaseWebsiteConfiguration, TMPurchase
 * and TMAuthentication, each keyed by its class name. The three listener properties must be set
 * before onViewCreated, because that is when they are handed to the view model.
 */
internal class CheckoutFragment : BaseFragment() {

    private val checkoutViewModel: CheckoutViewModel by viewModel()
    /**
     * Non-null only from onCreateView to onDestroyView, so the accessor below throws if it is used
     * outside that window.
     */
    private var _fragmentTmCheckoutBinding: FragmentTmCheckoutBinding? = null
    private val fragmentTmCheckoutBinding: FragmentTmCheckoutBinding
        get() = _fragmentTmCheckoutBinding!!
    /**
     * Both dialog references are kept so onPause and onStop can dismiss an open dialog, and each
     * new show overwrites the stored reference.
     */
    private var errorDialog: AlertDialog? = null
    private var warningDialog: AlertDialog? = null
    private lateinit var tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration

    private lateinit var tmAuthentication: TMAuthentication

    private lateinit var checkoutParams: CheckoutParams
    var tmPurchaseNavigationListener: TMPurchaseNavigationListener? = null
    /**
     * Holds the last URL the view model asked to load, so onResume can reload it and error and
     * console callbacks can report the page in use. It stays empty until the first load.
     */
    var checkoutUrl: String = ""
    var tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener? = null
    var tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener? = null
    private lateinit var tmPurchase: TMPurchase

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is passed as lifecycle owner, so the callback is added once the fragment is
        // started and removed when the fragment is destroyed.
        setOnBackPressedDispatcher()
    }

    private fun setOnBackPressedDispatcher() {
        // Enabled from creation, so every system back press is taken over and shows the
        // release-tickets confirmation instead of popping the fragment.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showTicketReleaseCautionDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContext(requireContext())

        // On API 33 and higher the typed getParcelable overload is used, and on older levels the
        // untyped one with a safe cast. Either way, a missing or wrongly typed entry gives null,
        // which becomes TmInvalidConfigurationException. The three blocks below repeat this for
        // the other arguments.
        checkoutParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable(
                CheckoutParams::class.java.name,
                CheckoutParams::class.java
            )
        } else {
            requireArguments().getParcelable<Parcelable>(CheckoutParams::class.java.name) as? CheckoutParams
        }.takeIf { it != null } ?: throw TmInvalidConfigurationException()

        tmPurchaseWebsiteConfiguration =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(
                    TMPurchaseWebsiteConfiguration::class.java.name,
                    TMPurchaseWebsiteConfiguration::class.java
                )
            } else {
                requireArguments().getParcelable<Parcelable>(TMPurchaseWebsiteConfiguration::class.java.name) as? TMPurchaseWebsiteConfiguration
            }.takeIf { it != null } ?: throw TmInvalidConfigurationException()

        tmPurchase = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable(
                TMPurchase::class.java.name,
                TMPurchase::class.java
            )
        } else {
            requireArguments().getParcelable<Parcelable>(TMPurchase::class.java.name) as? TMPurchase
        }.takeIf { it != null } ?: throw TmInvalidConfigurationException()

        tmAuthentication = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable(
                TMAuthentication::class.java.name,
                TMAuthentication::class.java
            )
        } else {
            requireArguments().getParcelable<Parcelable>(TMAuthentication::class.java.name) as? TMAuthentication
        }.takeIf { it != null } ?: throw TmInvalidConfigurationException()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentTmCheckoutBinding = FragmentTmCheckoutBinding.inflate(inflater, container, false)
        // The toolbar is tinted with the purchase's brand colour. It becomes the support action
        // bar only when the host is an AppCompatActivity, and other hosts skip that step.
        setupToolbar(
            fragmentTmCheckoutBinding.toolbar.toolbar,
            tmPurchase.brandColor
        )
        (activity as? AppCompatActivity)?.setSupportActionBar(
            fragmentTmCheckoutBinding.toolbar.toolbar
        )
        return fragmentTmCheckoutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the WebView and the observers must be ready before onLoad runs, because a
        // URL posted by the view model goes straight from the loadUrl observer into this WebView.
        setupWebView()
        setUpObservers()
        setupCartTimer()

        // The stock navigation icon is removed and the custom navigationView is shown in its
        // place. Its click goes through the same confirmation as the back button until a completed
        // transaction replaces the listener.
        fragmentTmCheckoutBinding.toolbar.toolbar.navigationIcon = null
        fragmentTmCheckoutBinding.toolbar.navigationView.setVisibility(true)
        fragmentTmCheckoutBinding.toolbar.navigationView.setOnClickListener {
            showTicketReleaseCautionDialog()
        }

        checkoutViewModel.onLoad(
            tmPurchaseWebsiteConfiguration,
            checkoutParams,
            tmPurchaseNavigationListener,
            tmPurchaseUserAnalyticsListener,
            tmPurchaseWebAnalyticsListener
        )

        tmPurchaseUserAnalyticsListener?.onCheckoutStarted(
            checkoutParams.discoveryEvent
        )


        // venueName is null when the event has no venues, and the two empty lambdas mean the
        // tracking outcome is ignored.
        getGoogleAnalyticsTracker().trackData(
            googleAnalyticsConfiguration = GoogleAnalyticsConfiguration(
                screen = ScreenName.CHECKOUT_PAGE,
                event = Event.CHECKOUT,
                eventDate = checkoutParams.discoveryEvent.startDate,
                venueName = checkoutParams.discoveryEvent.venues?.firstOrNull()?.name,
                login = "Login Status: true"
            ),
            { },
            { }
        )

    }

    /**
     * A dialog never stays open past pause. The same steps in onStop do nothing unless a dialog
     * was shown between the two calls.
     */
    override fun onPause() {
        super.onPause()
        errorDialog?.dismiss()
        errorDialog = null
        warningDialog?.dismiss()
        warningDialog = null
    }

    override fun onStop() {
        super.onStop()
        errorDialog?.dismiss()
        errorDialog = null
        warningDialog?.dismiss()
        warningDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when a URL was recorded earlier and the WebView reports no current page.
        // With an empty checkoutUrl nothing is loaded.
        if (checkoutUrl.isNotEmpty() && fragmentTmCheckoutBinding.webView.url == null) fragmentTmCheckoutBinding.webView.loadUrl(checkoutUrl)
    }

    /**
     * Runs only after the user confirms the release dialog. It steps back through WebView history
     * first and cancels checkout through the view model only when there is no earlier page.
     */
    private fun goBack() {
        if (fragmentTmCheckoutBinding.webView.canGoBack())
            fragmentTmCheckoutBinding.webView.goBack()
        else
            checkoutViewModel.onCheckoutCanceled()
    }


    private fun setUpObservers() {
        checkoutViewModel.titleLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.toolbar.title.text = it
        }
        checkoutViewModel.subtitleTextLiveData.observe(viewLifecycleOwner) {
            // The string-resource and date observers write the same subtitle view, so whichever
            // value is posted last is shown.
            fragmentTmCheckoutBinding.toolbar.subtitle.text = getString(it)
        }
        checkoutViewModel.subtitleDateLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.toolbar.subtitle.text = it.toString(requireContext())
        }

        // The URL is stored before loading so that error and console callbacks raised during this
        // load report it.
        checkoutViewModel.loadUrlLiveData.observe(viewLifecycleOwner) {
            Timber.i("Loading checkout url -> $it")
            checkoutUrl = it
            fragmentTmCheckoutBinding.webView.loadUrl(it)
        }
        checkoutViewModel.loadingLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.progressBar.setVisibility(it)
        }
        checkoutViewModel.webpageLoadedLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.webView.setVisibility(it)
        }

        checkoutViewModel.pendingTimeLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.toolbar.timer.text = it
        }
        // Shows the expiry dialog only when contentIfNotHandled yields content, and the content
        // itself is not used.
        checkoutViewModel.timerFinishedLiveData.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let {
                showExpiredTimerDialog()
            }
        }

        // After completion the WebView is forced visible and the toolbar button reads done. Its
        // listener now finishes the whole activity instead of asking to release tickets.
        checkoutViewModel.transactionCompletedLiveData.observe(viewLifecycleOwner) {
            fragmentTmCheckoutBinding.webView.visibility = View.VISIBLE
            fragmentTmCheckoutBinding.toolbar.navigationView.setText(R.string.tm_done)
            fragmentTmCheckoutBinding.toolbar.navigationView.setOnClickListener {
                requireActivity().finish()
            }

        }
        // Requires the activity's fragment factory to be a TMPurchaseFragmentFactory and otherwise
        // throws TMFragmentFactoryNotFound. The new fragment gets three of the Parcelables under
        // the same class-name keys onCreate reads, but not CheckoutParams. It replaces the content
        // of android.R.id.content with no back stack entry.
        checkoutViewModel.openTicketListLiveData.observe(viewLifecycleOwner) { openTicketFragmentEvent ->
            openTicketFragmentEvent.contentIfNotHandled?.let {
                requireActivity()
                    .supportFragmentManager
                    .fragmentFactory.let { fragmentFactory ->
                        (fragmentFactory as? TMPurchaseFragmentFactory)
                            ?: throw TMFragmentFactoryNotFound("Please use TMPurchaseFragmentFactory")
                    }.let { fragmentFactory ->
                        fragmentFactory
                            .instantiatePurchase(requireActivity().classLoader)
                            .apply {
                                arguments = bundleOf(
                                    TMPurchaseWebsiteConfiguration::class.java.name
                                            to tmPurchaseWebsiteConfiguration,
                                    TMPurchase::class.java.name
                                            to tmPurchase,
                                    TMAuthentication::class.java.name
                                            to tmAuthentication
                                )
                            }
                    }.let {
                        Timber.i("opening ticket list fragment")
                        requireActivity()
                            .supportFragmentManager
                            .beginTransaction()
                            .replace(android.R.id.content, it)
                            .commit()
                    }
            }
        }
    }

    /**
     * DOM storage and JavaScript are on for the checkout page. The user agent is built by the view
     * model from the WebView default, or from an empty string when that default is null.
     */
    private fun setupWebView() {
        fragmentTmCheckoutBinding.webView.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            allowFileAccess = true
            userAgentString = checkoutViewModel.buildUserAgentString(this.userAgentString ?: "")
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Page scripts can reach the view model's javascriptInterface through a global object
        // named android.
        fragmentTmCheckoutBinding.webView.addJavascriptInterface(
            checkoutViewModel.javascriptInterface,
            "android"
        )
        // Returns true for every navigation, so the WebView never follows a link by itself. A URL
        // containing checkout in any letter case, for example /Checkout/payment, goes back through
        // the view model's loadUrl. Any other URL, or a null request (which becomes the text
        // null), cancels checkout.
        fragmentTmCheckoutBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Timber.i("CheckoutFragment shouldOverrideUrlLoading url: ${request?.url}")
                // Leaving the checkout flow cancels it
                if (request?.url.toString().contains("checkout", true)) {
                    checkoutViewModel.loadUrl(request?.url.toString())
                } else {
                    checkoutViewModel.onCheckoutCanceled()
                }
                return true
            }


            // Every resource error is forwarded, including subresource failures where
            // isForMainFrame is false, together with the current checkoutUrl. The view model
            // decides what to do with each one.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Timber.e("main page error -> ${request?.isForMainFrame}, error -> ${error?.errorCode}, url -> ${request?.url}")
                checkoutViewModel.onWebViewError(
                    checkoutUrl,
                    request?.isForMainFrame,
                    error?.errorCode,
                    error?.description
                )
            }

            // Only logs. The superclass's default handling decides what happens to the load
            // through the handler.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                Timber.e("error -> ${error?.primaryError}")
            }

            // HTTP error responses are only logged and never reach the view model.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Timber.e("main page error -> ${request?.isForMainFrame}, error -> ${errorResponse?.statusCode} ${errorResponse?.mimeType}, url -> ${request?.url}")
            }

            // Each finished page load is reported to the view model, which owns the loading and
            // page-visible flags observed above.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                checkoutViewModel.onPageLoaded()
            }
        }
        // The view model's return value tells the WebView whether the console message was handled.
        // Returning true suppresses the WebView's own console logging.
        fragmentTmCheckoutBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return checkoutViewModel.onConsoleMessage(
                    checkoutUrl,
                    consoleMessage.isError(),
                    consoleMessage?.message()
                )
            }
        }
    }

    /**
     * Pressing OK dismisses the dialog and reports the expired cart to the view model. The
     * reference is kept so onPause or onStop can close it.
     */
    private fun showExpiredTimerDialog() {
        errorDialog = showErrorDialog(
            titleResource = R.string.tm_sorry,
            messageResource = R.string.tm_timer_dialog_message,
            positiveTextResource = R.string.tm_ok
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            checkoutViewModel.onCartExpired()
        }
        errorDialog?.show()
    }

    /**
     * The positive button dismisses the dialog and calls goBack, and the negative button only
     * dismisses it. A new dialog is built on every call.
     */
    private fun showTicketReleaseCautionDialog() {
        warningDialog = showWarningDialog(
            titleString = R.string.tm_release_tickets_message,
            buttonString = R.string.tm_release_tickets,
            buttonCancelString = R.string.tm_cancel,
            positiveCallback = { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                goBack()
            },
            negativeCallback = { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
        )
        warningDialog?.show()
    }

    /**
     * Timer visibility comes only from show-cart-timer events with unhandled content, so until one
     * arrives the timer keeps its layout visibility.
     */
    private fun setupCartTimer() {
        checkoutViewModel.showCartTimerLiveData.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { show ->
                fragmentTmCheckoutBinding.toolbar.timer.setVisibility(show)
            }
        }
    }

    /**
     * The chrome client is detached and the WebView destroyed before the binding is dropped. The
     * ?. calls tolerate a view that was never inflated, and afterwards the binding accessor
     * throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentTmCheckoutBinding?.webView?.webChromeClient = null
        _fragmentTmCheckoutBinding?.webView?.destroy()
        _fragmentTmCheckoutBinding = null
    }
}
