package space.cynofen.app.ui.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow

/**
 * Wrapper around Text that enforces Left-to-Right text direction.
 * 
 * This ensures that numbers, percentages, codes, and numeric IDs 
 * display correctly even when the layout is Arabic (RTL).
 * 
 * Use this for:
 * - Phone numbers
 * - ID numbers
 * - Woman Code
 * - All numbers and numeric displays
 * 
 * Example:
 *   LtrText("1/159")
 *   LtrText("90%", fontWeight = FontWeight.Bold)
 */
@Composable
fun LtrText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // Only textDirection and fontFeatureSettings are changed on the given style, and every other
    // argument passes through unchanged. Forcing Ltr keeps digits and symbols in order inside
    // right-to-left layouts. "tnum" asks the font for equal-width digits, which works only where
    // the font supports it.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        softWrap = softWrap,
        overflow = overflow,
        style = style.copy(
            textDirection = TextDirection.Ltr,
            // Ensure tabular digits for consistent alignment
            fontFeatureSettings = "tnum"
        )
    )
}
