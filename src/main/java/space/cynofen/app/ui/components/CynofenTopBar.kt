/*
 * Builds a generic screen top bar as one row on the theme background, padded below the status bar.
 * An optional back button is followed by a single-line title. Whether onBack is null decides two
 * things: whether the arrow is shown and how much start padding the row gets.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import space.cynofen.app.R
import space.cynofen.app.ui.theme.Ink

/** Screen title on the background colour, below the status bar; a back arrow when [onBack] is set. */
@Composable
fun CynofenTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
) {
    // When there is a back button, the start padding is only 4dp because the IconButton brings its
    // own touch area. Without one, the title starts 20dp in. The 64dp minimum height is measured
    // below the status-bar inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .windowInsetsPadding(WindowInsets.statusBars)
            .heightIn(min = 64.dp)
            .padding(start = if (onBack != null) 4.dp else 20.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Passing null for onBack removes the arrow entirely rather than disabling it.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                // The auto-mirrored arrow flips direction in right-to-left layouts, so it keeps
                // pointing back.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.cd_back),
                    tint = Ink,
                )
            }
        }
        // The title has no weight and is limited to one line, so a long title is ellipsized at the
        // row's end padding.
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            color = Ink,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
