/*
 * Stores the three branding colours together in the "presence_sdk_branding" preferences file. Each
 * getter returns DEFAULT until setColors has run.
 */
package com.dranotix.presencesdk.util

import android.content.Context

/** The colours set through PresenceSDK.setBrandingColors: buttons, screen headers and tickets. */
object PresenceSdkBrandingColor {
    private const val DEFAULT = 0xFF026CDF.toInt()

    /**
     * All three colours are written in one edit.
     */
    internal fun setColors(context: Context, branding: Int, header: Int, ticket: Int) =
        prefs(context).edit().putInt(BRANDING, branding).putInt(HEADER, header).putInt(TICKET, ticket).apply()

    fun getBrandingColor(context: Context) = prefs(context).getInt(BRANDING, DEFAULT)

    fun getHeaderColor(context: Context) = prefs(context).getInt(HEADER, DEFAULT)

    fun getTicketColor(context: Context) = prefs(context).getInt(TICKET, DEFAULT)

    private fun prefs(context: Context) = context.getSharedPreferences("presence_sdk_branding", Context.MODE_PRIVATE)
    private const val BRANDING = "branding"
    private const val HEADER = "header"
    private const val TICKET = "ticket"
}
