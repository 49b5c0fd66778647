package space.cynofen.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.PureWhite

/** Filter chip with a text label: the pill below holding one line of labelLarge text. */
@Composable
fun CynofenChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    CynofenChip(selected = selected, onClick = onClick, modifier = modifier) {
        Text(text = text, style = MaterialTheme.typography.labelLarge, maxLines = 1)
    }
}

/**
 * Filter chip: a pill with a Pine600 fill and white content when [selected], otherwise a white
 * fill with an N200 border and Ink content. [content] and [trailingIcon] take the content colour.
 */
@Composable
fun CynofenChip(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailingIcon: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(50)
    Row(
        modifier = modifier
            .clip(shape)
            .background(if (selected) Pine600 else PureWhite)
            .border(1.dp, if (selected) Pine600 else N200, shape)
            .selectable(selected = selected, onClick = onClick)
            .heightIn(min = 36.dp)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (selected) PureWhite else Ink) {
            content()
            trailingIcon?.invoke()
        }
    }
}
