// Stand-in for androidx.compose.material (not served by the registry): only the members the sign-in SDK calls.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

class Colors(val primary: Color, val primaryVariant: Color, val secondary: Color, val onPrimary: Color)

fun lightColors(primary: Color, primaryVariant: Color, secondary: Color, onPrimary: Color) =
    Colors(primary, primaryVariant, secondary, onPrimary)

/**
 * This gives the same palette as lightColors here, whereas Material's darkColors also marks the
 * palette as dark (isLight false).
 */
fun darkColors(primary: Color, primaryVariant: Color, secondary: Color, onPrimary: Color) =
    Colors(primary, primaryVariant, secondary, onPrimary)

class Typography(val body1: TextStyle = TextStyle.Default)

class Shapes(val medium: Shape = RoundedCornerShape(4.dp))

private class Theme(val colors: Colors, val typography: Typography, val shapes: Shapes)

private val LocalTheme = staticCompositionLocalOf<Theme?> { null }

@Composable
fun MaterialTheme(colors: Colors, typography: Typography, shapes: Shapes, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalTheme provides Theme(colors, typography, shapes), content = content)

@Composable
fun Text(text: String) {
    val theme = LocalTheme.current
    BasicText(text, style = theme?.typography?.body1 ?: TextStyle.Default)
}

@Composable
fun TextButton(onClick: () -> Unit, content: @Composable () -> Unit) =
    Box(Modifier.clickable(onClick = onClick).padding(8.dp)) { content() }

@Composable
fun AlertDialog(onDismissRequest: () -> Unit, buttons: @Composable () -> Unit, text: @Composable () -> Unit) {
    val theme = LocalTheme.current
    Dialog(onDismissRequest) {
        // Outside MaterialTheme this dialog has square corners, whereas Material's AlertDialog
        // falls back to its default medium shape and fills with the surface colour, not plain
        // white.
        Column(Modifier.background(Color.White, theme?.shapes?.medium ?: RoundedCornerShape(0.dp)).padding(24.dp)) {
            text()
            buttons()
        }
    }
}
