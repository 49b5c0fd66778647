/*
 * Adds Ink-tinted shadows. The Int overload maps level 1, 2 and 3 to card, cta and floating
 * elevations. Any other level, including 0 or negative, maps to hero.
 */
package space.cynofen.app.ui.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

// Тени тонированы под Ink (ambient и spot), без обрезки.
fun Modifier.cynofenShadow(level: Int, shape: Shape): Modifier = cynofenShadow(
    when (level) { 1 -> CynofenElevation.card; 2 -> CynofenElevation.cta; 3 -> CynofenElevation.floating; else -> CynofenElevation.hero },
    shape,
)
/**
 * Accepts any Dp, so callers can bypass the CynofenElevation levels.
 */
fun Modifier.cynofenShadow(elevation: Dp, shape: Shape): Modifier =
    this.shadow(elevation, shape, ambientColor = Ink, spotColor = Ink)
