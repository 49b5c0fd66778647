package space.cynofen.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.ErrorRed
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N700
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.Pine700
import space.cynofen.app.ui.theme.PureWhite

/**
 * CYNOFEN confirm dialog.
 *
 * Confirm styling is decided ONCE, here, from the single `destructive`
 * flag — never by a caller:
 *   destructive=false  (NEUTRAL)  confirm = pine600, white text,
 *                                 "small" shape button
 *   destructive=true   (DANGER)   confirm = error red, white text,
 *                                 "small" shape button
 *   both: **44dp** button height,
 *         white body,
 *         disabled **n-100** background / **n-500** label
 *         while `loading`.
 *
 * The title is the optional icon + title-large text in "ink".
 * The body slot is rendered in n-700.
 */
@Composable
fun CynofenConfirmDialog(
    title: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissLabel: String,
    modifier: Modifier = Modifier,
    /** Body content, shown in n-700 (any composable). */
    body: @Composable (() -> Unit)? = null,
    /** Optional leading icon, tinted with the confirm colour. */
    icon: Painter? = null,
    /** false (default) = NEUTRAL confirm (pine600); true = DANGER
     * confirm (error red). The style is decided here, once. */
    destructive: Boolean = false,
    /** true = primary button shows a progress indicator and is
     * disabled (n-100 bg / n-500 label). */
    loading: Boolean = false,
) {
    // This one colour drives both the confirm button and the title icon tint, so a destructive
    // dialog turns both red together.
    val confirmContainer = if (destructive) ErrorRed else Pine600
    // The disabled colours ignore `destructive`, so a loading danger dialog and a loading neutral
    // dialog look the same.
    val confirmDisabledContainer = N100
    val confirmDisabledContent = N500

    // Back press, outside tap and the dismiss button all call onDismiss. The dismiss button has no
    // enabled flag, so it still works while loading.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !loading,
                modifier = Modifier.height(44.dp), // 44dp touch height
                shape = MaterialTheme.shapes.small,
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = confirmContainer,
                        contentColor = PureWhite,
                        disabledContainerColor = confirmDisabledContainer,
                        disabledContentColor = confirmDisabledContent,
                    ),
                elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                contentPadding =
                    PaddingValues(
                        horizontal = 20.dp,
                    ),
            ) {
                // The button is disabled while loading, so onConfirm cannot fire again
                // mid-operation. The 32dp indicator leaves 6dp above and below inside the 44dp
                // button, its track uses the n-100 disabled background so it blends in, and it
                // spins in the n-500 disabled label colour so it shows on that background.
                if (loading) {
                    // circular progress while loading
                    CynofenLoadingIndicator(
                        diameter = 32.dp,
                        indicatorColor = confirmDisabledContent,
                        trackColor = confirmDisabledContainer,
                    )
                } else {
                    // The label colour is set here on the Text, not taken from the button's
                    // contentColor.
                    Text(
                        text = confirmLabel,
                        color = Color.White,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = dismissLabel,
                    color = Pine700,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        },
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // With no icon, only the title text is in the Row, so spacedBy adds no leading
                // gap.
                if (icon != null) {
                    // The icon has no content description because the title text next to it
                    // carries the meaning.
                    Icon(
                        painter = icon,
                        contentDescription = null,
                        tint = confirmContainer,
                        modifier = Modifier.size(24.dp),
                    )
                }
                Text(
                    text = title,
                    color = Ink,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        },
        text = body,
        shape = MaterialTheme.shapes.large,
        containerColor = PureWhite, // white body
        titleContentColor = Ink,
        textContentColor = N700,
        tonalElevation = 0.dp,
    )
}
