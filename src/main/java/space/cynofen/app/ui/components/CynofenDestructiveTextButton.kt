/*
 * Draws a destructive-action button as a row holding an icon and a one-line label in the error
 * color. One remembered interaction source feeds both the clickable modifier and the pressed-state
 * flow. The pressed state drives an animated background fill. The enabled and loading flags decide
 * together whether the button can be clicked, which fill to use and how opaque the content is.
 */
package space.cynofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.ErrorBg
import space.cynofen.app.ui.theme.ErrorRed

/**
 * Cynofen の "destructive text button"。
 * color token は errorRed / errorBg を使う。
 *
 * - 平常: 文字色 errorRed、fill transparent
 * - pressed + enabled: fill errorBg にフェードイン 120ms
 * - disabled: 文字色・アイコン 38% alpha
 * - loading: アイコンを CircularProgressIndicator(errorRed) に置換し、クリックを無効化
 *
 * 容器サイズは defaultMinSize(minHeight = 44.dp) + padding(horizontal=12, vertical=12)。
 */
@Composable
fun CynofenDestructiveTextButton(
    text: String,
    icon: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    val shape = RoundedCornerShape(8.dp)
    // Remembered so the same source outlives recomposition; a fresh one would lose the pressed
    // state in the middle of a gesture.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The target checks all three flags, so if loading turns on during a press, the fill fades
    // back to transparent.
    val pressFill by animateColorAsState(
        targetValue =
            if (isPressed && enabled && !loading) ErrorBg
            else Color.Transparent,
        animationSpec = tween(120, easing = CubicBezierEasing(0.4f, 0f, 0.2f, 1f)),
        label = "destructiveFill",
    )
    // Loading forces full opacity even when enabled is false. For example, enabled=false with
    // loading=false gives 0.38, but enabled=false with loading=true gives 1.
    val contentAlpha =
        if (enabled || loading) 1f
        else 0.38f

    // Clipping comes before background, so the fill stays inside the rounded corners. Clickable
    // comes before padding, so the padded area is also tappable. With indication set to null, the
    // animated fill is the only press feedback.
    Row(
        modifier = modifier
            .clip(shape)
            .background(pressFill)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled && !loading,
                onClick = onClick,
            )
            .defaultMinSize(minHeight = 44.dp)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner ignores contentAlpha, which is fine because loading already forces alpha to
        // 1.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = ErrorRed,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = ErrorRed.copy(alpha = contentAlpha),
            )
        }
        // With maxLines = 1, a long label is cut off instead of making the row taller.
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
            color = ErrorRed.copy(alpha = contentAlpha),
            maxLines = 1,
        )
    }
}
