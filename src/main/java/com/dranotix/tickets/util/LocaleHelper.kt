package com.dranotix.tickets.util

import android.content.Context
import java.util.Locale
import com.dranotix.presencesdk.util.LocaleHelper as PresenceLocaleHelper

object LocaleHelper {
    /** The device language as an Accept-Language value, e.g. "en-US". */
    @JvmStatic
    fun getAcceptLanguageHeader(): String = Locale.getDefault().toLanguageTag()

    /**
     * Delegates to the SDK's helper so web pages get the same locale.
     */
    @JvmStatic
    fun getLocaleForWeb(context: Context) = PresenceLocaleHelper.getLocaleForWeb(context)
}
