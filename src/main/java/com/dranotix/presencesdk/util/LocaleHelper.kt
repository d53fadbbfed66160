package com.dranotix.presencesdk.util

import android.content.Context
import androidx.core.os.ConfigurationCompat

/**
 * The first of the device's preferred locales is used, and the list is assumed to be non-empty.
 */
object LocaleHelper {
    /** The device language as web pages take it, e.g. "en-US". */
    fun getLocaleForWeb(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0]!!.toLanguageTag()
}
