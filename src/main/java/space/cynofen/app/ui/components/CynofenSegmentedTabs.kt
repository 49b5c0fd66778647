/*
 * Draws a pill-shaped segmented control whose green thumb slides under the selected label. The
 * caller owns the selection: [selectedIndex] comes in as a parameter, and a tap only reports its
 * index through [onSelect], so nothing moves until the caller passes a new index back in. The
 * thumb and the row of labels are stacked in one Box, with the thumb drawn first so the labels
 * paint on top of it. Each label sits in an equal-weight cell, so the thumb's width of one
 * count-th lines up with a cell.
 */
package space.cynofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.PureWhite
import space.cynofen.app.ui.theme.cynofenShadow

/**
 * Segmented tab bar.
 *
 * A rounded-full container with a sliding pine-green thumb. Pass [options] as a list
 * of short labels and [selectedIndex] (0-based) to indicate the active tab.
 */
@Composable
fun CynofenSegmentedTabs(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val count = options.size
    // Maps the index onto the bias range from -1 to 1, where -1 is the left edge and 1 is the
    // right edge; for example, count 3 and index 1 gives -1 + 2·1/2 = 0, which centres the thumb
    // over the middle cell, and index 2 gives 1, flush right. With one option the bias is 0, and
    // the thumb fills the full width anyway.
    val target = if (count <= 1) 0f else -1f + (2f * selectedIndex / (count - 1))
    // When selectedIndex changes, the thumb glides to its new position over 200 ms with a
    // fast-start, slow-finish curve.
    val thumbBias by animateFloatAsState(
        targetValue = target,
        animationSpec = tween(
            durationMillis = 200,
            easing = CubicBezierEasing(0.2f, 0f, 0f, 1f),
        ),
        label = "segThumb",
    )

    // The 3 dp padding comes after the border, so the thumb and the row both sit inset inside the
    // white pill and don't cover its outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(CircleShape)
            .background(PureWhite)
            .border(1.dp, N200, CircleShape)
            .padding(3.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Sliding thumb
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(1f / count)
                .align(BiasAlignment(thumbBias, 0f))
                .cynofenShadow(1, CircleShape)
                .clip(CircleShape)
                .background(Pine600),
        )
        // Tab row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .selectableGroup(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each label cell takes weight 1f, so n cells split the padded width equally and match
            // the thumb's width.
            options.forEachIndexed { index, option ->
                val isSelected = index == selectedIndex
                // The text fades between white on the thumb and grey off it over 120 ms, which is
                // quicker than the thumb's 200 ms slide.
                val textColor by animateColorAsState(
                    targetValue = if (isSelected) PureWhite else N600,
                    animationSpec = tween(120),
                    label = "segText",
                )
                // Setting indication to null turns off the ripple on tap, so the sliding thumb is
                // the only visual feedback; Role.Tab inside the row's selectableGroup lets
                // accessibility services announce these cells as a tab set.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .selectable(
                            selected = isSelected,
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            role = Role.Tab,
                            onClick = { onSelect(index) },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the colour is animated; the font weight switches at once between
                    // semibold and medium, and maxLines 1 keeps long labels on a single line.
                    Text(
                        text = option,
                        color = textColor,
                        style = MaterialTheme.typography.titleSmall.copy(
                            fontSize = 15.sp,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                        ),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
