/*
 * Wraps content in MaterialTheme with the light scheme, typography and shapes, so descendants read
 * them from MaterialTheme.
 */
package space.cynofen.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun CynofenTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = CynofenLightColors,
        typography  = CynofenTypography,
        shapes      = CynofenShapes,
        content     = content,
    )
}
