/*
 * Lets a WebView take a fixed set of font, icon and loader files from the app's assets instead of
 * the network. A caller checks a URL's last path segment against the set. It then builds a
 * WebResourceResponse from the asset with that name, using a MIME type chosen by extension.
 */
package com.dranotix.prepurchase.util

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse

internal object WebViewResourceMappingHelper {

    /**
     * Matching is case-sensitive, so the two Semibold spellings count as different names.
     */
    private val LOCAL_ASSETS = setOf(
        "Averta-Semibold.woff2",
        "Averta-SemiBold.woff2",
        "Averta-Bold.woff2",
        "Averta-Regular.woff2",
        "Averta-Light.woff2",
        "favicon-32x32.png",
        "favicon-16x16.png",
        "favicon-ico.ico",
        "loader.svg",
        "favicon-rebrand.ico"
    )

    fun isLocalResourceAvailable(url: String): Boolean {
        val fileName = getFileName(url)
        return LOCAL_ASSETS.contains(fileName)
    }

    /**
     * With no slash the whole URL is returned. A query string stays attached: .../loader.svg?v=2
     * gives loader.svg?v=2, which is not in the set.
     */
    private fun getFileName(url: String): String =
        url.substring(url.lastIndexOf("/") + 1)

    fun loadFileFromAssetFolder(
        context: Context?,
        url: String
    ): WebResourceResponse {
        Log.i("MappingHelper", "cached file url: $url")
        val fileName = getFileName(url)

        val mimeType = getMimeType(url)

        return WebResourceResponse(
            mimeType, "UTF-8",
            context?.assets?.open(fileName)
        )
    }

    private fun getMimeType(url: String): String? {
        return when (val extension =
            MimeTypeMap.getFileExtensionFromUrl(url)) {
            "eot" -> "application/x-font-opentype"
            "ttf" -> "application/x-font-opentype"
            "woff" -> "application/x-font-opentype"
            "woff2" -> "application/x-font-opentype"
            "png" -> "image/png"
            "jpg" -> "image/jpeg"
            "ico" -> "image/x-icon"
            "svg" -> "image/svg+xml"
            "css" -> "text/css"
            "js" -> "text/javascript"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }
}
