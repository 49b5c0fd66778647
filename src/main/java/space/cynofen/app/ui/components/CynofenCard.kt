/*
 * Applies the app's card styling to a Material3 Card and passes the caller's column content
 * straight through as the card body.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.PureWhite
import space.cynofen.app.ui.theme.cynofenShadow

/** A full-width white card with a hairline border, whose only shadow comes from cynofenShadow. */
@Composable
fun CynofenCard(content: @Composable ColumnScope.() -> Unit) {
    // The theme's large shape is read once so that the shadow outline and the card's own clip and
    // border use the same corners.
    val shape = MaterialTheme.shapes.large
    Card(
        modifier = Modifier.fillMaxWidth().cynofenShadow(1, shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, N200),
        content = content,
    )
}
