package com.dranotix.tickets.util

import android.content.Context
import android.graphics.Color
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil

/** color is the text colour that reads on the branding colour. */
enum class TMTicketsTheme(val color: Int) { LIGHT(Color.BLACK), DARK(Color.WHITE) }

object TMTicketsThemeUtil {
    @JvmStatic
    fun getTheme(context: Context) = TMTicketsTheme.valueOf(PresenceSdkThemeUtil.getTheme(context).name)
}
