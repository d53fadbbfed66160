package com.dranotix.presencesdk.util

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** color is the text colour that reads on the background the theme is for. */
enum class PresenceSdkTheme(val color: Int) { LIGHT(Color.BLACK), DARK(Color.WHITE) }

/**
 * Luminance runs from 0 to 1. White is 1.0 and gives LIGHT, black is 0.0 and gives DARK, and
 * exactly 0.5 counts as DARK.
 */
object PresenceSdkThemeUtil {
    /** The theme over the branding colour. */
    fun getTheme(context: Context) = themeFor(PresenceSdkBrandingColor.getBrandingColor(context))

    /** LIGHT (black text) on a light colour, DARK (white text) otherwise. */
    fun themeFor(background: Int) =
        if (ColorUtils.calculateLuminance(background) > 0.5) PresenceSdkTheme.LIGHT else PresenceSdkTheme.DARK
}
