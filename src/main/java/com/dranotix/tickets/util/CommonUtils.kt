package com.dranotix.tickets.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.Window
import com.dranotix.presencesdk.login.ConfigManager

object CommonUtils {
    @JvmStatic
    fun isDebuggable(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** The status bar takes the screen header's colour. */
    @JvmStatic
    fun changeStatusBarColor(window: Window, activity: Activity) {
        window.statusBarColor = TMTicketsBrandingColor.getHeaderColor(activity)
    }

    @JvmStatic
    fun emptyStringIfNull(text: String?) = text.orEmpty()

    /** "First Last", without the parts that are missing. */
    @JvmStatic
    fun getNameString(firstName: String?, lastName: String?) = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /** The team's name on the Account Manager site: its host key up to the first dot ("" before the SDK is configured). */
    @JvmStatic
    fun getTeamName(context: Context) = ConfigManager.getInstance(context).getTeamConsumerKey()?.substringBefore('.').orEmpty()
}
