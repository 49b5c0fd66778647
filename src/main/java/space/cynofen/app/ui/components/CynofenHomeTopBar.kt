/*
 * Builds the home screen's top bar as one row: the brand mark, a weighted column with the app name
 * and an optional e-mail line, and a trailing account button. The row paints the theme background
 * first and then pads for the status bar, so the colour also fills the area under the status bar.
 * Taps on the account icon go to the caller through onAccountClick.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import space.cynofen.app.R
import space.cynofen.app.ui.theme.CynofenWordmark
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine600

/** Home bar: the mark, the wordmark, the signed-in e-mail if any, and the account button. */
@Composable
fun CynofenHomeTopBar(email: String?, onAccountClick: () -> Unit) {
    // Modifier order matters here. The background comes before the status-bar inset padding, so it
    // reaches the top edge. The 64dp minimum height applies below the inset. The end padding is
    // small because IconButton already has its own touch area around the 24dp icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .windowInsetsPadding(WindowInsets.statusBars)
            .heightIn(min = 64.dp)
            .padding(start = 20.dp, end = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CynofenMark(Modifier.size(32.dp))
        // Weight 1f gives this column all the width the mark and the button leave, which pushes
        // the account button to the row's end.
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.app_name), style = CynofenWordmark, color = Ink)
            // With a null e-mail only the wordmark is shown. A long address is cut to one line
            // with an ellipsis, so the bar keeps its height.
            if (email != null) {
                Text(
                    text = email,
                    style = MaterialTheme.typography.labelMedium,
                    color = N600,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The icon's tint and size are set on the Icon itself. The content description is a string
        // resource, so screen readers announce the button.
        IconButton(onClick = onAccountClick) {
            Icon(
                painter = painterResource(R.drawable.ic_user),
                contentDescription = stringResource(R.string.cd_account),
                modifier = Modifier.size(24.dp),
                tint = Pine600,
            )
        }
    }
}
