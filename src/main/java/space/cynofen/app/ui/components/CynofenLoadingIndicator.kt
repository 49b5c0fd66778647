/*
 * Wraps Material3's indeterminate circular indicator and sizes it from a diameter, with both
 * colours passed in by the caller.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Indeterminate circular progress of the given [diameter], in [indicatorColor] over [trackColor]. */
@Composable
fun CynofenLoadingIndicator(
    diameter: Dp,
    indicatorColor: Color,
    trackColor: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so a size fixed there takes precedence over
    // diameter.
    CircularProgressIndicator(
        modifier = modifier.size(diameter),
        color = indicatorColor,
        trackColor = trackColor,
    )
}
