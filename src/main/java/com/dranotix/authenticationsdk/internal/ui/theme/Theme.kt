/*
 * Declares two fixed Material color palettes and a composable wrapper that applies MaterialTheme.
 * The wrapper takes its colors from a TMAuthentication.ColorTheme and picks the dark or light set
 * from a boolean flag. Typography and shapes come from module-level values.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dranotix.authenticationsdk.TMAuthentication

val DarkColorPalette: Colors = darkColors(
    primary = Color.White,
    primaryVariant = blue700,
    secondary = blue700,
    onPrimary = Color.White
)

val LightColorPalette: Colors = lightColors(
    primary = blue700,
    primaryVariant = blue700,
    secondary = blue700,
    onPrimary = Color.White
)

/**
 * By default the wrapper follows the system dark-mode setting and uses
 * AuthenticationTheme.customColors; callers can pass either argument to force a mode or a theme.
 */
@Composable
internal fun AuthenticationTheme(
    authenticationColors: TMAuthentication.ColorTheme = AuthenticationTheme.customColors,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colors = if (darkTheme) authenticationColors.darkColors else authenticationColors.lightColors,
        typography = typography,
        shapes = shapes,
        content = content,
    )
}
