/*
 * Three Compose buttons (primary, secondary and ghost) share one pattern. Each remembers its own
 * MutableInteractionSource, reads the pressed state from it, and gives the same source to
 * clickable with indication = null, so all press feedback comes from the colors, shadow and scale
 * computed here. Fills, and the primary button's shadow and scale, animate over 120 ms tweens on
 * the shared easing curve, while border and text colors switch at once. Disabled state mutes the
 * colors and turns off clicks, and only the primary button has a loading state.
 */
package space.cynofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.N400
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.Pine50
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.Pine700
import space.cynofen.app.ui.theme.Pine800
import space.cynofen.app.ui.theme.PureWhite
import space.cynofen.app.ui.theme.CynofenButtonText
import space.cynofen.app.ui.theme.cynofenShadow

/**
 * Every tween in this file uses this curve, so all three buttons ease in the same way.
 */
private val ButtonEasing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f)

@Composable
fun CynofenPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    trailingIcon: Painter? = null
) {
    val shape = MaterialTheme.shapes.small
    // Remembered so the same source survives recomposition. The clickable below emits press
    // interactions into it, and pressed follows them.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    val bg by animateColorAsState(
        targetValue = when {
            // Loading overrides disabled: with enabled = false and loading = true the fill stays
            // Pine600, not N100. Pressed can't be reached while loading because clicks are off.
            !enabled && !loading -> N100
            pressed -> Pine800
            else -> Pine600
        },
        animationSpec = tween(120, easing = ButtonEasing),
        label = "primaryBg"
    )
    // Follows the same rule as the fill, so a loading button keeps white content even when enabled
    // is false.
    val fg = if (!enabled && !loading) N500 else PureWhite

    // The shadow is 3dp at rest, drops to 1dp when pressed and to 0dp when disabled and not
    // loading.
    val elevation by animateDpAsState(
        targetValue = when {
            !enabled && !loading -> 0.dp
            pressed -> 1.dp
            else -> 3.dp
        },
        animationSpec = tween(120, easing = ButtonEasing),
        label = "primaryShadow"
    )
    // A 200dp wide button draws about 196dp wide while pressed. graphicsLayer changes only
    // drawing, so the layout size stays the same.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.98f else 1f,
        animationSpec = tween(120, easing = ButtonEasing),
        label = "primaryScale"
    )

    // graphicsLayer comes first so the shadow, fill and hit area all scale together. The shadow is
    // applied before clip so the clip does not cut it away. heightIn comes before padding, so the
    // 52dp minimum includes the padding.
    Box(
        modifier = modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .cynofenShadow(elevation = elevation, shape = shape)
            .clip(shape)
            .background(bg)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled && !loading,
                onClick = onClick
            )
            .heightIn(min = 52.dp)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        // While loading, a 20dp spinner replaces the text and icon. The Box sizes to its content,
        // so the button can narrow unless the caller's modifier fixes its width.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = PureWhite,
                strokeWidth = 2.dp
            )
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = text, color = fg, textAlign = TextAlign.Center, maxLines = 1, style = CynofenButtonText)
                // The icon has no content description, so the text alone serves as the label for
                // accessibility.
                trailingIcon?.let {
                    Icon(
                        painter = it,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = fg
                    )
                }
            }
        }
    }
}

@Composable
fun CynofenSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: Painter? = null
) {
    val shape = MaterialTheme.shapes.small
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    // Filled only while it is both pressed and enabled. Otherwise it is transparent and the border
    // alone outlines the button.
    val bg by animateColorAsState(
        targetValue = when {
            pressed && enabled -> Pine50
            else -> Color.Transparent
        },
        animationSpec = tween(120, easing = ButtonEasing),
        label = "secondaryFill"
    )
    // Unlike the fill, the border and text colors are not animated, so they change in the same
    // frame as the press.
    val borderColor = when {
        !enabled -> N200
        pressed -> Pine800
        else -> Pine600
    }
    val fg = when {
        !enabled -> N400
        pressed -> Pine800
        else -> Pine700
    }

    Box(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(BorderStroke(1.5.dp, borderColor), shape)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .heightIn(min = 52.dp)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The secondary button puts its optional icon before the text, while the primary
            // button puts it after.
            leadingIcon?.let {
                Icon(
                    painter = it,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = fg
                )
            }
            Text(text = text, color = fg, textAlign = TextAlign.Center, maxLines = 1, style = CynofenButtonText)
        }
    }
}

@Composable
fun CynofenGhostButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    underline: Boolean = true,
    trailing: @Composable ((Color) -> Unit)? = null
) {
    // A fixed 8dp radius is used here, not the theme's small shape that the other two buttons use.
    val shape = RoundedCornerShape(8.dp)
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    val bg by animateColorAsState(
        targetValue = when {
            pressed && enabled -> Pine50
            else -> Color.Transparent
        },
        animationSpec = tween(120, easing = ButtonEasing),
        label = "ghostFill"
    )
    val fg = when {
        !enabled -> N400
        pressed -> Pine800
        else -> Pine600
    }

    Row(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .defaultMinSize(minHeight = 48.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = fg,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge,
            textDecoration = if (underline && enabled) TextDecoration.Underline else TextDecoration.None
        )
        // The trailing content gets the current text color, for example N400 when disabled, so it
        // can match the text.
        trailing?.invoke(fg)
    }
}
