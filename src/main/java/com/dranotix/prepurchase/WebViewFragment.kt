/*
 * Hosts a single external page in an embedded WebView under a toolbar titled with a brand name.
 * newInstance stores the URL and brand in the arguments Bundle, and onCreate copies them into
 * fields. onCreateView inflates the binding and configures the WebView. onViewCreated then
 * installs the toolbar as the activity's action bar and loads the URL. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dranotix.prepurchase

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.dranotix.prepurchase.databinding.FragmentWebViewBinding

class WebViewFragment : Fragment() {
    private var _binding: FragmentWebViewBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var externalURL: String? = null
    private var brandName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay null, so the toolbar gets a null title and an empty
        // URL is loaded.
        arguments?.let {
            externalURL = it.getString(EXTERNAL_URL)
            brandName = it.getString(BRAND_NAME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentWebViewBinding.inflate(inflater, container, false)
        // This must come after _binding is assigned, because setUpWebView reaches the WebView
        // through binding; the settings are then in place before onViewCreated loads the URL.
        setUpWebView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException when the host activity is not an AppCompatActivity.
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding.toolbarLayout.toolbarPrepurchase)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowTitleEnabled(true)
        val upArrow =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.tm_ic_arrow_back,
                activity.theme
            )
        activity.supportActionBar?.setHomeAsUpIndicator(upArrow)
        binding.toolbarLayout.toolbarPrepurchase.setNavigationOnClickListener {
            // Up navigation pops the fragment back stack instead of finishing the activity.
            activity.supportFragmentManager.popBackStack()
        }
        binding.toolbarLayout.toolbarPrepurchase.title = brandName
        binding.webView.loadUrl(externalURL ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding reference is dropped here.
        _binding = null
    }

    private fun setUpWebView() {
        binding.webView.apply {
            with(settings) {
                domStorageEnabled = true
                javaScriptEnabled = true
                allowFileAccess = false
                // Puts an app prefix in front of the WebView's current default user agent, so
                // requests carry both.
                userAgentString = "Android-TM-Mobile-App/1.0${settings.userAgentString}"
                // Lets the page load some insecure subresources even when the page itself is
                // served over HTTPS.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webViewClient = object : WebViewClient() {
                // Returning true cancels the WebView's own navigation; returning false lets it
                // load the URL in place.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val redirectToURL = request?.url.toString()
                    // Map links are handed to an external app when one can handle them
                    if (redirectToURL.startsWith("https://maps.app.goo.gl")) {
                        val openGoogleMapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectToURL))
                        // With no view or package manager this returns false, so the WebView loads
                        // the link itself; the same happens when no activity resolves the intent.
                        val isValidIntent = openGoogleMapIntent.resolveActivity(view?.context?.packageManager ?: return false) != null
                        if (isValidIntent) {
                            view?.context?.startActivity(openGoogleMapIntent)
                        }
                        // True only after the external app was started, which keeps the WebView
                        // from also navigating.
                        return isValidIntent
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            webChromeClient = object : WebChromeClient() {}
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance, which writes the arguments, and onCreate, which
         * reads them.
         */
        private const val EXTERNAL_URL = "url"
        private const val BRAND_NAME = "brand"

        @JvmStatic
        fun newInstance(url: String, brandName: String) =
            WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTERNAL_URL, url)
                    putString(BRAND_NAME, brandName)
                }
            }
    }
}
