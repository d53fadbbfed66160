package com.dranotix.tickets.util

import android.content.Context
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor

/** The colours the app set through PresenceSDK.setBrandingColors, Ticketmaster blue when it set none. */
object TMTicketsBrandingColor {
    /**
     * Returns the same value as getBrandingColor.
     */
    @JvmStatic
    fun getBrandingOrTMColor(context: Context) = PresenceSdkBrandingColor.getBrandingColor(context)

    @JvmStatic
    fun getBrandingColor(context: Context) = PresenceSdkBrandingColor.getBrandingColor(context)

    /**
     * The colour that toolbars and the status bar are painted with.
     */
    @JvmStatic
    fun getHeaderColor(context: Context) = PresenceSdkBrandingColor.getHeaderColor(context)
}
