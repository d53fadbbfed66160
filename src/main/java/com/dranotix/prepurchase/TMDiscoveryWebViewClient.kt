/*
 * Passes a WebView's navigation and loading callbacks to an optional TMDiscoveryListener and
 * decides which links stay inside the view. Links on paths that DiscoveryUtils recognizes, or any
 * link while a country switch is in progress, load normally, and all others go to the listener as
 * external URLs. Requests that match a local asset are served from it. The first page to finish
 * after a country switch clears the switch flag and the back history.
 */
package com.dranotix.prepurchase

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dranotix.prepurchase.util.DiscoveryUtils
import com.dranotix.prepurchase.util.WebViewResourceMappingHelper

import timber.log.Timber

class TMDiscoveryWebViewClient : WebViewClient() {
    /**
     * Null until setListener runs; every callback uses a safe call, so events are dropped when no
     * listener is set.
     */
    private var listener: TMDiscoveryListener? = null

    fun setListener(listener: TMDiscoveryListener) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request turns into the string "null" here.
        val url = request?.url.toString()
        Timber.i("disco sdk: shouldOverrideUrlLoading url:$url")
        val parsedUri = Uri.parse(url)
        val handleUrlLoading =
            DiscoveryUtils.doesUrlContainHandledPath(parsedUri) || DiscoveryUtils.isSwitchingCountry
        if (!handleUrlLoading) {
            listener?.didLaunchExternalUrl(url)
            // Returning true stops the WebView from loading the link itself.
            return true
        }
        // Falls back to the default behavior, which lets the WebView load the link.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        Timber.i("request url: ${request?.url}")
        return if (WebViewResourceMappingHelper.isLocalResourceAvailable(request?.url.toString())) {
            WebViewResourceMappingHelper.loadFileFromAssetFolder(
                view?.context,
                request?.url.toString()
            )
        } else
            super.shouldInterceptRequest(view, request)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        listener?.onPageCommitVisible(view, url)
    }

    /**
     * Fires on every history change, including same-page navigations, and compares the URL to the
     * two home URLs stored in DiscoveryUtils.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)

        if (isHomeUrl(url)) {
            listener?.didLoadHome(url)
        } else {
            listener?.didLoadNonHome(url)
        }
    }

    /**
     * Exact string comparison, so a home URL with extra or reordered parameters counts as
     * non-home.
     */
    private fun isHomeUrl(url: String) =
        url == DiscoveryUtils.homeUrl || url == DiscoveryUtils.defaultDiscoveryHomeUrl

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Timber.d("Current url -> $url")
        listener?.onPageStarted(url)
        // Here home detection goes through DiscoveryUtils.isLoadingHome and not through isHomeUrl.
        if (DiscoveryUtils.isLoadingHome(url)) {
            listener?.didLoadHome(url)
        } else {
            listener?.didLoadNonHome(url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(url)
        // The flag is reset on the first finished page, so only that page clears history, and back
        // navigation cannot return to the previous country's pages.
        if (DiscoveryUtils.isSwitchingCountry) {
            DiscoveryUtils.isSwitchingCountry = false
            view.clearHistory()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        listener?.onWebViewError(view, request, error)
    }
}
