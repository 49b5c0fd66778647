/*
 * Draws a bottom-bar tab icon at a fixed 24dp from the tab's drawable resources, with no content
 * description.
 */
package space.cynofen.app.ui.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Solid icon for the selected tab, outlined icon otherwise.
@Composable
internal fun TabIcon(selected: Boolean, tab: BottomTab) {
    Icon(
        painter = painterResource(if (selected) tab.solidRes else tab.lineRes),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}
