/*
 * Hosts the pre-purchase discovery web page inside a fragment, reading its configuration
 * parcelables from the arguments and turning view-model events into toolbar, menu, navigation,
 * login, share and country-picker changes. onAttach registers the back handler, onCreate reads the
 * arguments and intent extras, and onViewCreated configures the web view and toolbar, loads the
 * first page, and only then attaches the LiveData observers, the menu provider, the view-model
 * listeners and the market collector. The web view reports page, title, error and analytics events
 * to the view model, which publishes them as LiveData consumed in setObservers. Shared mutable
 * state includes the view binding (valid only while the view exists), isHome (which gates the
 * scroll-driven toolbar fade) and clearHistory (set on a market switch and consumed on the next
 * PageFinished).
 */
package com.dranotix.prepurchase.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dranotix.analytics.google.Event
import com.dranotix.analytics.google.GoogleAnalyticsConfiguration
import com.dranotix.analytics.google.ScreenName
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryVenue
import com.dranotix.discoveryapi.utils.extractIDFromParameterURL
import com.dranotix.discoveryapi.utils.getPathValue
import com.dranotix.discoveryapi.utils.updateEntity
import com.dranotix.prepurchase.BaseFragment
import com.dranotix.prepurchase.DiscoveryJsInterface
import com.dranotix.prepurchase.R
import com.dranotix.prepurchase.TMPrePurchase
import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration
import com.dranotix.prepurchase.WebViewFragment
import com.dranotix.prepurchase.action.TMAnalyticsState.ViewPage
import com.dranotix.prepurchase.action.TMDiscoveryState.AddingToFavorites
import com.dranotix.prepurchase.action.TMDiscoveryState.BrowsingArtistDetailsPage
import com.dranotix.prepurchase.action.TMDiscoveryState.BrowsingDiscovery
import com.dranotix.prepurchase.action.TMDiscoveryState.BrowsingVenueDetailsPage
import com.dranotix.prepurchase.action.TMDiscoveryState.ExternalURL
import com.dranotix.prepurchase.action.TMDiscoveryState.GetCurrentLocation
import com.dranotix.prepurchase.action.TMDiscoveryState.LoginRequested
import com.dranotix.prepurchase.action.TMDiscoveryState.MenuVisibility
import com.dranotix.prepurchase.action.TMDiscoveryState.PageFinished
import com.dranotix.prepurchase.action.TMDiscoveryState.PageStarted
import com.dranotix.prepurchase.action.TMDiscoveryState.SignOut
import com.dranotix.prepurchase.action.TMDiscoveryState.UpdateTitle
import com.dranotix.prepurchase.databinding.FragmentDiscoveryWebViewBinding
import com.dranotix.prepurchase.exception.TmInvalidConfigurationException
import com.dranotix.prepurchase.listener.TMPrePurchaseCountrySelectorListener
import com.dranotix.prepurchase.listener.TMPrePurchaseDropDownClickListener
import com.dranotix.prepurchase.listener.TMPrePurchaseFavoritesListener
import com.dranotix.prepurchase.listener.TMPrePurchaseNavigationListener
import com.dranotix.prepurchase.listener.TMPrePurchaseSharingListener
import com.dranotix.prepurchase.listener.TMPrePurchaseUserAnalyticsListener
import com.dranotix.prepurchase.listener.TMPrePurchaseWebAnalyticsListener
import com.dranotix.prepurchase.util.CountrySelectorUtils
import com.dranotix.prepurchase.util.TMPrePurchaseDropDown
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK.checkIfTmApp
import com.dranotix.prepurchase.viewmodel.PrePurchaseViewModel
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Also acts as the MenuProvider for the hosting activity, so menu creation, preparation and clicks
 * all land on the overrides near the end of this class.
 */
class PrePurchaseBaseFragment : BaseFragment(), MenuProvider {
    companion object {
        /**
         * The fragment is returned without arguments; getExtras calls requireArguments and needs
         * both the TMPrePurchase and TMPrePurchaseWebsiteConfiguration parcelables, so callers
         * must attach a Bundle keyed by those class names before the fragment is created.
         */
        fun newInstance(): Fragment {
            return PrePurchaseBaseFragment()
        }
    }

    private var _binding: FragmentDiscoveryWebViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException, which is why the observers are bound to viewLifecycleOwner.
     */
    private val binding get() = _binding!!
    /**
     * Its alpha is driven by the scroll listener, but only while isHome is true.
     */
    private var mActionBarBackgroundDrawable: Drawable? = null
    private var mBrandHomeAsUpIndicator: Drawable? = null
    private var countrySwitchBottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var countryDialogJob: Job? = null
    /**
     * Set to true by setupToolbarHome and to false by setToolbarNotHome; the scroll listener
     * returns early before changing the background alpha when this is false.
     */
    private var isHome = false
    /**
     * Stays null until getExtras runs; every reader falls back to tmColor when it is null.
     */
    private var brandColor: Int? = null
    private var homeActionDrawable: Int? = null
    private var shareMenu: MenuItem? = null
    private var searchMenu: MenuItem? = null
    private var favoriteMenu: MenuItem? = null
    private var tmPrePurchase: TMPrePurchase? = null
    private var tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration? = null
    var tmAuthentication: TMAuthentication? = null
    /**
     * Set when the user picks a market in the country dropdown, and consumed once on the next
     * PageFinished, so the web view history is cleared after the new market's home page has loaded
     * and back navigation cannot reach the previous market's pages.
     */
    internal var clearHistory = false
    /**
     * Filled from the configuration's abstractEntity in getExtras; loadDiscovery checks artistID
     * before venueID, and both empty means the home page.
     */
    private var venueID: String? = ""
    private var categoryID = ""
    private var cameFrom = ""
    /**
     * Fallback color used wherever brandColor is still null.
     */
    private var tmColor = Color.parseColor("#1f262d")
    /**
     * These listeners are passed to the view model by setListeners during onViewCreated, so they
     * should be assigned before the view is created; the navigation, user-analytics and
     * country-picker listeners are also read straight from these fields at the moment they are
     * used.
     */
    var tmPrePurchaseNavigationListener: TMPrePurchaseNavigationListener? = null
    var tmPrePurchaseWebAnalyticsListener: TMPrePurchaseWebAnalyticsListener? = null
    var tmPrePurchaseUserAnalyticsListener: TMPrePurchaseUserAnalyticsListener? = null
    var tmPrePurchaseFavoritesListener: TMPrePurchaseFavoritesListener? = null
    var tmPrePurchaseCountryPickerListener: TMPrePurchaseCountrySelectorListener? = null
    var tmPrePurchaseShareListener: TMPrePurchaseSharingListener? = null

    /**
     * Resolved through Koin's fragment viewModel delegate, so it lives as long as the fragment,
     * not just its view.
     */
    internal val viewModel: PrePurchaseViewModel by viewModel()
    private var artistID: String? = ""
    private var brandName = ""

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires; openLoginLiveData later launches it with the
     * authentication SDK's login intent.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // When RESULT_OK carries no ACCESS_TOKEN_DATA extra, an empty AccessTokenData
                    // is passed on instead of null.
                    val accessTokenData: AccessTokenData =
                        result.data?.getParcelableExtra("ACCESS_TOKEN_DATA")
                            ?: AccessTokenData()
                    viewModel.onLoginSuccess(accessTokenData)
                    Timber.i("Login success")
                }
                // Result codes other than OK and CANCELED fall through the when and are ignored.
                Activity.RESULT_CANCELED -> Timber.i("Login Failed/Canceled")
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here, with the fragment as the lifecycle owner, means the callback exists
        // before any view and is active only while the fragment is at least started.
        setOnBackPressedDispatcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContext(requireContext())
        // Must run before onViewCreated, because brandColor, brandName, the entity IDs and the
        // current market domain set here are read while the view is being built.
        getExtras()
        activity?.invalidateOptionsMenu()
    }

    private fun setupMarketObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // currentBrowsingMarket is nullable, so with no flow nothing is collected; otherwise
            // collection lasts until the view is destroyed.
            viewModel.currentBrowsingMarket?.collect(MarketDomainCollector)
        }
    }


    private fun getExtras() {
        // isFavoriteForceEnabled is assigned only when the activity intent carries the extra; the
        // checkIfTmApp default is used only when that extra holds a non-boolean value, since
        // hasExtra already confirmed the key exists.
        val isSdkPreferred = activity?.intent?.hasExtra("Force_Enable_Favorites") == true
        if (isSdkPreferred) {
            viewModel.isFavoriteForceEnabled =
                activity?.intent?.getBooleanExtra(
                    "Force_Enable_Favorites",
                    PrePurchaseSDK.checkIfTmApp(requireContext())
                )
        }
        // Missing or mistyped TMPrePurchase or website configuration fails fast with
        // TmInvalidConfigurationException, while TMAuthentication is optional and a null value
        // simply means the login intent is never launched.
        tmPrePurchase =
            requireArguments().getParcelableCompat(TMPrePurchase::class.java.name)
                ?: throw TmInvalidConfigurationException()
        tmPrePurchaseWebsiteConfiguration =
            requireArguments().getParcelableCompat(TMPrePurchaseWebsiteConfiguration::class.java.name)
                ?: throw TmInvalidConfigurationException()
        tmAuthentication =
            requireArguments().getParcelableCompat(TMAuthentication::class.java.name)


        // A DiscoveryVenue sets venueID and a DiscoveryAttraction sets artistID; any other entity
        // type, or none, leaves both empty so loadDiscovery opens the home page.
        tmPrePurchaseWebsiteConfiguration?.abstractEntity?.let {
            when (it) {
                is DiscoveryVenue -> {
                    venueID = it.hostID
                }
                is DiscoveryAttraction -> {
                    artistID = it.hostID
                }

            }
        }
        setBrandColor(
            tmPrePurchase?.brandColor ?: ResourcesCompat.getColor(
                resources, R.color.tm_rebrand_status_bar_color, null
            )
        )
        this.brandName = tmPrePurchaseWebsiteConfiguration?.brandName
            ?: resources.getString(R.string.tm_app_name)
        homeActionDrawable = tmPrePurchase?.brandToolBarActionIcon
        // Written to shared SDK state so setupCountrySelector can show the matching flag; a
        // configuration without hostType falls back to the US domain.
        PrePurchaseSDK.currentMarketDomain =
            tmPrePurchaseWebsiteConfiguration?.hostType ?: TMMarketDomain.US
    }

    // The typed getParcelable overload only exists from API 33 on
    private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(key, T::class.java)
        } else {
            // On older APIs a value of the wrong type yields null through the safe cast instead of
            // throwing ClassCastException, which lets the callers above turn it into
            // TmInvalidConfigurationException.
            @Suppress("DEPRECATION")
            getParcelable<Parcelable>(key) as? T
        }

    /**
     * Every observer here is bound to viewLifecycleOwner, so it stops at onDestroyView and is
     * re-added if the view is recreated.
     */
    private fun setObservers() {
        viewModel.token.observe(viewLifecycleOwner, Observer { token ->
            when {
                // The when takes only the first matching branch: the first non-empty token fetches
                // member info, and on that emission a pending favorite is not replayed; a later
                // token emission with state still AddingToFavorites triggers the favorite click.
                viewModel.tmMemberInfo == null && !token.isNullOrEmpty() -> {
                    lifecycleScope.launch {
                        viewModel.tmMemberInfo = viewModel.getMemberInfo()
                    }
                }
                // This completes the favorite flow started in onMenuItemSelected, which sets the
                // state and requests login when no token or member info is present.
                viewModel.state == AddingToFavorites && token != null -> {
                    viewModel.onFavoriteMenuItemClicked(viewModel.tmMemberInfo)
                }
            }
        })
        viewModel.shareLiveData.observe(viewLifecycleOwner, Observer { })
        // Keeps the heart icon and its accessibility text in step with the favorite status the
        // view model reports.
        viewModel.favoriteLiveData.observe(viewLifecycleOwner, Observer { isFavorite ->
            updateFavoriteMenu(favoriteMenu, isFavorite)
        })
        // The first element selects the target: MenuVisibility updates the three menu items, and
        // any other key shows or hides the whole toolbar.
        viewModel.visibilityLiveData.observe(viewLifecycleOwner, Observer { pair ->
            when (pair.first) {
                MenuVisibility -> {
                    updateMenuVisibility(
                        favoriteMenu = favoriteMenu,
                        shareItem = shareMenu,
                        searchMenu = searchMenu,
                        isVisible = pair.second
                    )
                }
                else -> {
                    updateToolbarVisibility(pair.second)
                }
            }
        })
        // A pair is handled only when contentIfNotConsumed returns non-null; the first element
        // selects the discovery state and the second carries the page URL or title.
        viewModel.discoveryStateLiveData.observe(viewLifecycleOwner, Observer { singleLiveData ->
            singleLiveData.contentIfNotConsumed?.let { stateUrlPair ->
                Timber.i("Current State: ${stateUrlPair.first} URL: ${stateUrlPair.second}")
                when (stateUrlPair.first) {
                    BrowsingDiscovery -> {
                        setupToolbarHome(homeActionDrawable)
                    }
                    BrowsingVenueDetailsPage -> {
                        setToolbarNotHome()
                        // The ID is the path part after /venue/ run through
                        // extractIDFromParameterURL; a URL without that segment gives an empty ID.
                        // The venue entity is stored on the view model before fetchVenueData is
                        // launched.
                        val id =
                            stateUrlPair.second.getPathValue("/venue/")?.extractIDFromParameterURL()
                                .orEmpty()
                        viewModel.venueEntity =
                            DiscoveryVenue(
                                localeID = id,
                                parameterURL = stateUrlPair.second
                            )
                        viewLifecycleOwner.lifecycleScope.launch {
                            fetchVenueData(id)
                        }
                    }
                    BrowsingArtistDetailsPage -> {
                        setToolbarNotHome()
                        // Same extraction as the venue branch but on the /artist/ segment, with
                        // the URL kept as the attraction's share URL.
                        val id =
                            stateUrlPair.second.getPathValue("/artist/")?.extractIDFromParameterURL()
                                .orEmpty()
                        viewModel.artistEntity =
                            DiscoveryAttraction(
                                hostID = id,
                                shareURL = stateUrlPair.second
                            )
                        viewLifecycleOwner.lifecycleScope.launch {
                            fetchAttractionData(id)
                        }
                    }
                    ExternalURL -> {
                        // The external page is stacked over the activity's content view and added
                        // to the back stack, so the back callback pops it before the discovery web
                        // view navigates back.
                        val webViewFragment = WebViewFragment.newInstance(stateUrlPair.second, brandName)
                        requireActivity().supportFragmentManager.beginTransaction()
                            .add(android.R.id.content, webViewFragment)
                            .addToBackStack(null)
                            .commit()
                        tmPrePurchaseUserAnalyticsListener?.openURLNotSupported(stateUrlPair.second)
                    }
                    UpdateTitle -> {
                        // The title falls back to brandName when the page sends an empty title;
                        // the artist entity is updated only if one is already set, and stays null
                        // otherwise.
                        activity?.runOnUiThread {
                            binding.toolbarTitle
                                .text = stateUrlPair.second.ifEmpty {
                                brandName
                            }
                        }
                        viewModel.artistEntity = viewModel.artistEntity?.updateEntity(
                            stateUrlPair.second
                        )
                    }
                    PageStarted -> {
                        Timber.i("Started Loading URL: ${stateUrlPair.second}")
                        // The progress bar stays visible from this event until the matching
                        // PageFinished hides it.
                        updateProgressBarVisibility(true)
                        viewModel.onPageStarted(URL(stateUrlPair.second))
                    }
                    PageFinished -> {
                        Timber.i("Finished Loading URL: ${stateUrlPair.second}")
                        updateProgressBarVisibility(false)
                        viewModel.onPageComplete(URL(stateUrlPair.second))
                        // The country tutorial collector is started after a page completes, so the
                        // overlay appears over loaded content rather than a blank view.
                        checkDialogDismissal()
                        // The flag is reset before clearing so only the first page finished after
                        // a market switch wipes the history.
                        if (clearHistory) {
                            clearHistory = false
                            binding.discoveryWebView.clearHistory()
                        }
                    }
                    GetCurrentLocation -> {
                        Timber.i("DISCO WEB", "Requesting Current Location")
                        viewModel.onRequestCurrentLocation()
                    }
                    LoginRequested -> {
                        viewModel.getOAuth()
                    }
                    SignOut -> {
                        lifecycleScope.launch {
                            // Launched on the fragment's lifecycleScope, so sign-out is not tied
                            // to the view's lifetime.
                            signOut()
                        }
                    }
                    else -> {}
                }
            }
        })
        // The login activity is launched only when a TMAuthentication was supplied in the
        // arguments; its result returns through loginLauncher.
        viewModel.openLoginLiveData.observe(viewLifecycleOwner, Observer { singleLiveData ->
            singleLiveData?.contentIfNotConsumed?.let {
                tmAuthentication?.let {
                    loginLauncher.launch(it.getLoginIntent(requireActivity()))
                }
            }
        })
        viewModel.loadEventLiveData.observe(viewLifecycleOwner, Observer {
            Timber.i("DISCO WEB $it")
            viewModel.openEventDetails(it)
        })
        viewModel.webErrorLiveData.observe(
            viewLifecycleOwner,
            Observer { descriptionErrorCodePair ->
                Timber.i("DISCO WEB Error $descriptionErrorCodePair")
                // A web view with no current URL is reported with an empty string, and the error
                // pair is sent as its toString form.
                viewModel.onError(
                    binding.discoveryWebView.url ?: "",
                    descriptionErrorCodePair.toString()
                )
            })
        viewModel.webAnalyticsLiveData.observe(viewLifecycleOwner, Observer { analyticPair ->
            when (analyticPair.first) {
                // ViewPage events go to onViewPage; every other analytics action goes to
                // didPerformAction with the application context.
                ViewPage -> {
                    Timber.i("View Page: ${analyticPair.second}")
                    viewModel.onViewPage(analyticPair.second)
                }
                else -> {
                    viewModel.didPerformAction(
                        analyticPair.second,
                        requireActivity().applicationContext
                    )
                }
            }
        })
        viewModel.menuVisibilityLiveData.observe(viewLifecycleOwner, Observer {
            // Any emission, even false, makes the toolbar visible; the favorite item additionally
            // needs the ticketing app or the forced-favorites extra, while share and search follow
            // the emitted value alone.
            updateToolbarVisibility(true)
            favoriteMenu?.isVisible =
                it && ((checkIfTmApp(requireContext()) || viewModel.isFavoriteForceEnabled == true))
            shareMenu?.isVisible = it
            searchMenu?.isVisible = it
        })
        viewModel.locationJSONString.observe(viewLifecycleOwner, Observer { locationString ->
            locationString ?: return@Observer
            binding.discoveryWebView.updateLocation(locationString)
        })
        viewModel.locationUpdateLiveData.observe(viewLifecycleOwner, Observer {
            viewModel.onDidUpdateLocation(it)
        })
        viewModel.searchLiveData.observe(viewLifecycleOwner, Observer {
            binding.discoveryWebView.showSearch()
        })
        viewModel.shareLiveData.observe(viewLifecycleOwner, Observer { shareLink ->
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.tm_share_via)))
        })
    }

    private fun checkDialogDismissal() {
        // isActive != true is satisfied both when no job exists yet and when a previous collector
        // has finished, so a finished collector is replaced by a new one.
        if (checkIfTmApp(requireContext()) && countryDialogJob?.isActive != true) {
            countryDialogJob = viewLifecycleOwner.lifecycleScope.launch {
                // Collects for the view's lifetime. Later PageFinished events launch no other
                // collector while this one runs.
                viewModel.countryDialogVisibility?.collect { isDismissed ->
                    if (!isDismissed) {
                        showBottomSheet()
                    }
                }
            }
        }
    }

    private fun updateToolbarVisibility(visibility: Boolean) {
        binding.toolbarPrepurchase.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun updateProgressBarVisibility(visibility: Boolean) {
        binding.progressBar.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDiscoveryWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters: brandColor from getExtras feeds the progress tint, the web view gets its
     * JavaScript bridge and listener before the first page load, and the country bottom sheet
     * behavior is created before the observers can ask to show it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setProgressColor()
        updateProgressBarVisibility(true)
        setupWebView()
        setupBaseToolbar()
        setToolbarNavigation()
        onScrollListener()
        // The value is passed as setupCountrySelector's visibility argument, so the flag starts
        // visible only when removeCountryTutorial is true.
        val shouldRemoveCountryPicker = tmPrePurchase?.removeCountryTutorial == true
        setupCountrySelector(shouldRemoveCountryPicker)
        loadDiscovery()
        setObservers()
        setUpMenu()
        setListeners()
        setupMarketObserver()
    }

    /**
     * Artist wins over venue, which wins over the home page; for example a configuration holding a
     * DiscoveryAttraction with hostID K loads the attraction page for K in the brand color.
     */
    private fun loadDiscovery() {
        when {
            !artistID.isNullOrEmpty() -> {
                loadDiscoveryArtist(artistID ?: "", brandColor ?: tmColor)
            }
            !venueID.isNullOrEmpty() -> {
                loadDiscoveryVenue(venueID ?: "", brandColor ?: tmColor)
            }
            else -> {
                loadDiscoveryHome(tmPrePurchaseWebsiteConfiguration?.hostType)
            }
        }
    }

    private fun setToolbarNavigation() {
        // The navigation icon behaves like the system back: web history first, then the navigation
        // listener.
        binding.toolbarPrepurchase.setBackgroundColor(brandColor ?: tmColor)
        binding.toolbarPrepurchase.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupBaseToolbar() {
        (activity as? AppCompatActivity)?.run {
            // The configured toolbar action icon is used when present, otherwise the default menu
            // drawable; the title is hidden on the action bar because the layout's own
            // toolbarTitle view shows it.
            mBrandHomeAsUpIndicator =
                ResourcesCompat.getDrawable(
                    resources, homeActionDrawable ?:
                    R.drawable.tm_menu, activity?.theme
                )
            setSupportActionBar(binding.toolbarPrepurchase)
                supportActionBar?.setHomeAsUpIndicator(mBrandHomeAsUpIndicator)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    private fun onScrollListener() {
        // The title alpha is the scroll offset clamped to the action bar height and divided by it;
        // with a height of 160, scrollY 80 gives 0.5 and scrollY 400 gives 1.0.
        binding.discoveryWebView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val actionBarHeight = (activity as? AppCompatActivity)?.supportActionBar?.height ?: 0
            val alpha = minOf(maxOf(scrollY, 0), actionBarHeight).toFloat() / actionBarHeight
            // For scrollY above zero and a bar at least 1 pixel tall this is 1 / scrollY, so the
            // flag fades fast: scrollY 2 gives 0.5 and scrollY 10 gives 0.1, while scrollY 0 keeps
            // it fully opaque.
            val flagAlpha =
                if (scrollY == 0) 1f else minOf(
                    minOf(
                        actionBarHeight,
                        1
                    ), scrollY
                ).toFloat() / scrollY

            binding.toolbarTitle.alpha = alpha
            binding.ivCountrySelector.alpha = flagAlpha
            if (!isHome) {
                return@setOnScrollChangeListener
            }
            // Maps the 0 to 1 alpha onto 0 to 255; the 0.5 example above becomes 127, so the home
            // toolbar background fills in as the page scrolls.
            val colorValue = (alpha * 255).toInt()
            mActionBarBackgroundDrawable?.alpha = colorValue
        }
    }


    private fun setUpMenu() {
        (requireActivity() as? MenuHost)?.run {
            invalidateMenu()
            // Tying the provider to viewLifecycleOwner removes it when the view is destroyed, so a
            // recreated view does not leave a second copy registered.
            addMenuProvider(this@PrePurchaseBaseFragment, viewLifecycleOwner, Lifecycle.State.CREATED)
        }
    }

    private fun setBrandColor(brandColor: Int) {
        this.brandColor = brandColor
    }

    private fun setupToolbarHome(actionDrawable: Int?) {
        // This check also passes when the activity is null; setToolbarNotHome, by contrast,
        // returns in that case.
        if (activity?.isFinishing == true) return
        updateToolbarVisibility(true)
        mBrandHomeAsUpIndicator =
            ResourcesCompat.getDrawable(resources, actionDrawable ?: R.drawable.tm_menu, activity?.theme)
        mActionBarBackgroundDrawable = ColorDrawable(brandColor ?: tmColor)
        // Enables the scroll listener to fade the home toolbar background, which starts from the
        // new ColorDrawable.
        isHome = true

        // The title starts transparent and only appears as the user scrolls.
        binding.toolbarTitle.alpha = 0f
        // The flag is shown here whatever visibility setupCountrySelector chose.
        binding.ivCountrySelector.visibility = View.VISIBLE
        binding.toolbarTitle.text = resources.getString(R.string.tm_app_name)
        (activity as? AppCompatActivity)?.also {
            it.setSupportActionBar(binding.toolbarPrepurchase)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.setDisplayShowHomeEnabled(true)
            it.supportActionBar?.setDisplayShowTitleEnabled(false)
            it.supportActionBar?.setHomeAsUpIndicator(mBrandHomeAsUpIndicator)
            it.supportActionBar?.setBackgroundDrawable(mActionBarBackgroundDrawable)
            viewModel.updateMenuVisibility(false)
        }
    }

    private fun setToolbarNotHome() {
        // Returns when the activity is null or finishing, and proceeds only when isFinishing is
        // false.
        if (activity?.isFinishing != false) return
        updateToolbarVisibility(true)
        binding.toolbarTitle.alpha = 0f
        binding.ivCountrySelector.visibility = View.GONE
        (activity as? AppCompatActivity)?.also {
            mBrandHomeAsUpIndicator = ResourcesCompat.getDrawable(
                it.resources, R.drawable.tm_ic_arrow_back,
                it.theme
            )
            mActionBarBackgroundDrawable = ColorDrawable(brandColor ?: tmColor)
            // Detail pages keep a solid toolbar because the scroll listener skips the background
            // fade once isHome is false.
            isHome = false
            it.setSupportActionBar(binding.toolbarPrepurchase)
            it.supportActionBar?.setHomeAsUpIndicator(mBrandHomeAsUpIndicator)
            it.supportActionBar?.setBackgroundDrawable(mActionBarBackgroundDrawable)
            viewModel.updateMenuVisibility(true)
        }
    }


    private fun onBackPressed() {
        // When the web view has no history left, the host is told through the navigation listener;
        // the fragment does not finish or pop itself.
        if (binding.discoveryWebView.canGoBack()) {
            binding.discoveryWebView.goBack()
        } else {
            tmPrePurchaseNavigationListener?.onPrePurchaseClosed()
        }
    }

    private fun setupWebView() {
        binding.discoveryWebView.setBrandName(brandName)
        // The page reaches the view model through DiscoveryJsInterface under the JavaScript name
        // android.
        binding.discoveryWebView.addJavascriptInterface(
            DiscoveryJsInterface(viewModel),
            "android"
        )
        binding.discoveryWebView.setListener(viewModel)
        // The US domain is the starting point; loadDiscoveryHome switches to Canada when the host
        // domain is CA.
        binding.discoveryWebView.setUnitedStatesDomain()
    }

    internal fun loadDiscoveryHome(host: TMMarketDomain?) {
        // Only CA selects the Canadian domain; every other market, and a null host, uses the US
        // domain.
        if (host == TMMarketDomain.CA) {
            binding.discoveryWebView.setCanadaDomain()
        } else {
            binding.discoveryWebView.setUnitedStatesDomain()
        }
        googleAnalyticsTracker.trackData(
            GoogleAnalyticsConfiguration(
                eventLabel = "Login Status: false",
                eventAction = ScreenName.DISCOVER_VENUE,
                event = Event.PREPURCHASE
            ), { }, { }
        )
        binding.discoveryWebView.loadHomePage()
    }

    private fun loadDiscoveryArtist(attractionId: String) {
        googleAnalyticsTracker.trackData(
            GoogleAnalyticsConfiguration(
                eventAction = ScreenName.ARTIST_PAGE,
                event = Event.PREPURCHASE,
                cd7 = attractionId,
                eventLabel = "Login Status: false"
            ),
            { },
            { }
        )
        binding.discoveryWebView.loadAttractionPage(attractionId)
    }

    /**
     * The overloads that take a color store it and repaint the toolbar first; since loadDiscovery
     * passes brandColor ?: tmColor, brandColor is non-null after this runs.
     */
    private fun loadDiscoveryArtist(attractionId: String, brandColor: Int) {
        setBrandColor(brandColor)
        setToolbarColor()
        googleAnalyticsTracker.trackData(
            GoogleAnalyticsConfiguration(
                eventAction = ScreenName.ARTIST_PAGE,
                event = Event.PREPURCHASE,
                cd7 = attractionId,
                eventLabel = "Login Status: false"
            ),
            { },
            { }
        )
        binding.discoveryWebView.loadAttractionPage(attractionId)
    }

    private fun loadDiscoveryVenue(venueId: String) {
        googleAnalyticsTracker.trackData(
            GoogleAnalyticsConfiguration(
                eventAction = ScreenName.DISCOVER_VENUE,
                event = Event.PREPURCHASE,
                cd10 = venueId,
                eventLabel = "Login Status: false"
            ), { },
            { }
        )
        binding.discoveryWebView.loadVenuePage(venueId)
    }

    private fun loadDiscoveryVenue(venueId: String, brandColor: Int) {
        setBrandColor(brandColor)
        setToolbarColor()
        googleAnalyticsTracker.trackData(
            GoogleAnalyticsConfiguration(
                eventAction = ScreenName.DISCOVER_VENUE,
                event = Event.PREPURCHASE,
                cd10 = venueId,
                eventLabel = "Login Status: false"
            ), { },
            { }
        )
        binding.discoveryWebView.loadVenuePage(venueId)
    }

    private fun setToolbarColor() {
        binding.toolbarPrepurchase.setBackgroundColor(brandColor ?: tmColor)
    }

    private fun setProgressColor() {
        // SRC_IN replaces the drawable's own color with the brand color while keeping its shape.
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            brandColor ?: tmColor, BlendModeCompat.SRC_IN
        )
        // Only the drawable matching the bar's mode at this moment is tinted, so a later mode
        // switch shows the untinted one.
        if (binding.progressBar.isIndeterminate) {
            binding.progressBar.indeterminateDrawable?.colorFilter = colorFilter
        } else {
            binding.progressBar.progressDrawable?.colorFilter = colorFilter
        }
    }

    private fun setListeners() {
        // The listeners are copied here once; replacing a listener field afterwards is not seen by
        // the view model.
        viewModel.onLoad(
            tmPrePurchase = tmPrePurchase,
            tmPrePurchaseWebsiteConfiguration = tmPrePurchaseWebsiteConfiguration,
            tmPrePurchaseNavigationListener = tmPrePurchaseNavigationListener,
            tmPrePurchaseWebAnalyticsListener = tmPrePurchaseWebAnalyticsListener,
            tmPrePurchaseUserAnalyticsListener = tmPrePurchaseUserAnalyticsListener,
            tmPrePurchaseFavoritesListener = tmPrePurchaseFavoritesListener,
            tmPrePurchaseSharingListener = tmPrePurchaseShareListener,
            tmAuthentication = tmAuthentication
        )
    }

    /**
     * Called each time the menu is prepared, it caches the three items so later LiveData updates
     * can change them.
     */
    private fun prepareFavoriteOptionsMenu(menu: Menu?) {
        shareMenu = menu?.findItem(R.id.prepurchase_menu_item_share)
        favoriteMenu = menu?.findItem(R.id.prepurchase_menu_item_favorite)
        searchMenu = menu?.findItem(R.id.prepurchase_menu_item_search)
        // This is a plain substring test on the current URL, so any address containing artist or
        // venue anywhere counts, and the items show only in the ticketing app.
        if (binding.discoveryWebView.url?.contains("artist") == true || binding.discoveryWebView.url?.contains(
                "venue"
            ) == true
        ) {
            updateMenuVisibility(
                favoriteMenu = favoriteMenu,
                shareItem = shareMenu,
                searchMenu = searchMenu,
                isVisible = checkIfTmApp(requireContext())
            )
        } else {
            updateMenuVisibility(
                favoriteMenu = favoriteMenu,
                shareItem = shareMenu,
                searchMenu = searchMenu,
                isVisible = false
            )
        }
    }

    private fun updateFavoriteMenu(menuItem: MenuItem?, isFavorite: Boolean) {
        // Favorite updates that arrive before the menu has been prepared are dropped because no
        // item is cached yet.
        if (menuItem == null) {
            return
        }
        if (isFavorite) {
            menuItem.apply {
                isChecked = true
                setIcon(R.drawable.tm_fav_heart_filled)
                contentDescription = getString(R.string.remove_favorite)
            }
        } else {
            menuItem.apply {
                isChecked = false
                setIcon(R.drawable.tm_menu_fav_heart)
                contentDescription = getString(R.string.add_favorite)
            }
        }
    }

    private fun updateMenuVisibility(
        favoriteMenu: MenuItem?,
        shareItem: MenuItem?,
        searchMenu: MenuItem?,
        isVisible: Boolean
    ) {
        // Nothing changes unless both the favorite and share items exist; search is optional.
        if (favoriteMenu == null || shareItem == null) {
            return
        }
        shareItem.isVisible = isVisible
        // Example: with isVisible true, outside the ticketing app and without the forced extra,
        // share becomes visible while favorite and search stay hidden.
        favoriteMenu.isVisible = isVisible && ((checkIfTmApp(requireActivity().applicationContext)
                || viewModel.isFavoriteForceEnabled == true))
        if(searchMenu != null){
            searchMenu.isVisible = isVisible && ((checkIfTmApp(requireActivity().applicationContext)
                    || viewModel.isFavoriteForceEnabled == true))
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.prepurchase_menu, menu)
    }

    override fun onPrepareMenu(menu: Menu) {
        prepareFavoriteOptionsMenu(menu)
        // Item references are cached before delegating, so the visibility decided above applies to
        // the freshly prepared menu.
        super.onPrepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.prepurchase_menu_item_favorite -> {
                viewModel.state = AddingToFavorites
                // Without member info or a token the user is sent to login; the token observer
                // then replays the favorite click because state is already AddingToFavorites.
                if (viewModel.tmMemberInfo == null || viewModel.token.value.isNullOrEmpty()) {
                    viewModel.getOAuth()
                } else {
                    viewModel.onFavoriteMenuItemClicked(viewModel.tmMemberInfo)
                }
                return true
            }
            R.id.prepurchase_menu_item_share -> {
                viewModel.onShareMenuItemClicked()
                return true
            }
            R.id.prepurchase_menu_item_search -> {
                viewModel.onSearchItemClicked()
                return true
            }
            else -> return false
        }
    }


    override fun onResume() {
        super.onResume()
        // Portrait is forced only while the fragment is resumed; onPause hands orientation back to
        // the system.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        countrySwitchBottomSheetBehavior = null
        // Runs on every view destruction, while the fragment itself and its back callback can stay
        // attached.
        PrePurchaseSDK.destroyPrePurchase()
    }

    private fun setOnBackPressedDispatcher() {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // An external link's web view stacked on the activity content is popped first.
                val fragmentManager = requireActivity().supportFragmentManager
                // The last fragment in the manager is checked so an open external-link page closes
                // first; otherwise back goes through the web view history and the navigation
                // listener.
                if (fragmentManager.fragments.lastOrNull() is WebViewFragment) fragmentManager.popBackStack() else onBackPressed()
            }
        }.also {
            requireActivity().onBackPressedDispatcher.addCallback(this, it)
        }
    }

    /**
     * The dim background, pointer and sheet are shown together and the status bar is darkened;
     * tapping the background or collapsing the sheet both end in removeTutorialOverlay.
     */
    internal fun showBottomSheet() {
        binding.transparentBackground.visibility = View.VISIBLE
        binding.persistentBottomSheetLayout.root.visibility = View.VISIBLE
        binding.pointerLayout.root.visibility = View.VISIBLE
        requireActivity().window.statusBarColor =
            resources.getColor(R.color.black_opaque, null)
        binding.transparentBackground.setOnClickListener {
            removeTutorialOverlay()
        }
        countrySwitchBottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    removeTutorialOverlay()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Sets a 300 ms duration on the sheet's view animator during each slide callback.
                bottomSheet.animate().duration = 300
            }
        })
        // Does nothing if setupCountrySelector never created the behavior, which is the case
        // outside the ticketing app.
        countrySwitchBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun removeTutorialOverlay() {
        binding.transparentBackground.visibility = View.GONE
        binding.persistentBottomSheetLayout.root.visibility = View.GONE
        binding.pointerLayout.root.visibility = View.GONE
        // Restores the default rebrand status bar color, not the brand color passed in the
        // configuration.
        requireActivity().window.statusBarColor =
            resources.getColor(R.color.tm_rebrand_status_bar_color, null)
        tmPrePurchaseCountryPickerListener?.onCountryPickerDialogDismissed()
        // The dismissal is recorded on the view model after the listener has been told.
        setDialogDismissed()
    }

    private fun setDialogDismissed() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.countryDismissed()
        }
    }

    internal fun setBrowsingMarket(market: TMMarketDomain) {
        // Runs on the view's scope, so a market change still in progress is cancelled if the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateBrowsingMarket(market)
        }
    }

    private fun setupCountrySelector(isCountrySelectorVisible: Boolean) {
        // Outside the ticketing app the flag, its click handling and the bottom sheet behavior are
        // all left unset.
        if (checkIfTmApp(requireContext())) {
            val currentMarket = PrePurchaseSDK.currentMarketDomain
            binding.ivCountrySelector.let {  ivCountrySelector ->
                ivCountrySelector.background =
                    CountrySelectorUtils.getCountryFlag(currentMarket, requireContext())
                ivCountrySelector.visibility =
                    if (isCountrySelectorVisible) View.VISIBLE else View.GONE
                ivCountrySelector.setOnClickListener {
                    // Opening the picker while the tutorial sheet is expanded first closes the
                    // overlay and records the dismissal.
                    if (countrySwitchBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                        removeTutorialOverlay()
                    }
                    tmPrePurchaseCountryPickerListener?.onCountryPickerOpened()
                    val dropDown = TMPrePurchaseDropDown(
                        context = ivCountrySelector.context,
                        listener = object : TMPrePurchaseDropDownClickListener {
                            override fun onMenuItemClicked(marketDomain: TMMarketDomain) {
                                ivCountrySelector.background = CountrySelectorUtils.getCountryFlag(
                                    marketDomain, ivCountrySelector.context
                                )
                                // Setting clearHistory before loading means the next PageFinished,
                                // for the new home page, clears the old market's history.
                                clearHistory = true
                                setBrowsingMarket(marketDomain)
                                loadDiscoveryHome(marketDomain)
                            }
                        }
                    )
                    dropDown.show(ivCountrySelector)
                    // The tutorial pointer is hidden once the user has found and opened the
                    // picker.
                    binding.pointerLayout.root.visibility = View.GONE
                }
                // Created here so showBottomSheet and the flag click can expand, watch and
                // collapse the sheet.
                countrySwitchBottomSheetBehavior =
                    BottomSheetBehavior.from(binding.persistentBottomSheetLayout.bottomSheet)
            }
        }
    }
}
