/*
 * Defines the shared theme values: one named color, a typography with a 16sp body style, default
 * shapes, and the custom color theme built from two palettes.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.dranotix.authenticationsdk.TMAuthentication

val blue700 = Color(0xFF024DDF)

val typography = Typography(body1 = TextStyle(fontSize = 16.sp))

val shapes = Shapes()

object AuthenticationTheme {
    val customColors = TMAuthentication.ColorTheme(DarkColorPalette, LightColorPalette)
}
