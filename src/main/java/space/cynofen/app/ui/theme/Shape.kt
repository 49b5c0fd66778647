/*
 * Sets the Material 3 shape scale to rounded corners, growing from 6 dp at extraSmall to 24 dp at
 * extraLarge.
 */
package space.cynofen.app.ui.theme

import androidx.compose.material3.Shapes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Components read these through MaterialTheme.shapes under CynofenTheme.
 */
val CynofenShapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small      = RoundedCornerShape(8.dp),
    medium     = RoundedCornerShape(12.dp),
    large      = RoundedCornerShape(16.dp),
    extraLarge = RoundedCornerShape(24.dp),
)
