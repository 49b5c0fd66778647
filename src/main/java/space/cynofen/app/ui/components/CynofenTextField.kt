/*
 * Wraps Material 3's OutlinedTextField in one composable that turns plain arguments into its
 * optional slots and sets its colors from the app theme. The leading icon, the trailing error icon
 * and the supporting-text row are each built first as nullable composable lambdas, and a null slot
 * lets the underlying field lay out without it. The isError flag drives three things at once: the
 * red Info icon, the message row and the field's own error colors.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import space.cynofen.app.ui.theme.ErrorRed
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.N400
import space.cynofen.app.ui.theme.N50
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.PureWhite

/**
 * Styled `OutlinedTextField` that applies the app's theme colors, type role and shape.
 *
 * [reserveSupporting] keeps the supporting-text row present while [errorText] is set but [isError]
 * is false, so toggling the error does not reflow the field.
 */
@Suppress("LongParameterList")
@Composable
fun CynofenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: Painter? = null,
    isError: Boolean = false,
    errorText: String? = null,
    reserveSupporting: Boolean = false,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    isLtrValue: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // Turns the optional painter into a slot lambda. When leadingIcon is null the slot stays null,
    // so the field draws no icon at all rather than an empty 20 dp box.
    val leadingIconSlot: (@Composable () -> Unit)? = leadingIcon?.let { painter ->
        { Icon(painter = painter, contentDescription = null, modifier = Modifier.size(20.dp), tint = N500) }
    }
    // The trailing Info icon depends on isError alone, so it still shows when errorText is null
    // and no message appears below the field.
    val trailingIcon: (@Composable () -> Unit)? = if (isError) {
        { Icon(imageVector = Icons.Filled.Info, contentDescription = null, tint = ErrorRed) }
    } else {
        null
    }
    // Chooses the supporting row by priority: a real error message comes first, then a blank
    // placeholder row. Every other case yields null, and the row collapses.
    val supporting: (@Composable () -> Unit)? = when {
        // Both conditions must hold. With isError true and errorText null, this branch is skipped,
        // and the next one fails too because it also needs errorText, so no row is shown.
        isError && errorText != null -> {
            {
                Text(
                    text = errorText,
                    style = MaterialTheme.typography.bodySmall,
                    color = ErrorRed,
                )
            }
        }
        // Example: isError=false, reserveSupporting=true and errorText="Required" land here. The
        // row keeps its height, so when isError later becomes true, the text changes in place and
        // nothing below moves.
        reserveSupporting && errorText != null -> {
            {
                // Uses the same bodySmall style as the error branch, so the empty row is measured
                // at the same line height as the message it stands in for.
                Text(
                    text = "",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        else -> null
    }

    // The textStyle below copies LocalTextStyle instead of replacing it, so an LTR value changes
    // only the text direction and keeps the ambient font and size. The colors keep the container
    // white when focused, unfocused or in error, so an error turns only the border, label, cursor
    // and icon red. Only a disabled field gets a different fill.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        placeholder = placeholder,
        leadingIcon = leadingIconSlot,
        trailingIcon = trailingIcon,
        supportingText = supporting,
        isError = isError,
        singleLine = singleLine,
        minLines = minLines,
        maxLines = maxLines,
        // Like LtrText, an LTR value keeps digits and symbols in order inside right-to-left layouts.
        textStyle = if (isLtrValue) LocalTextStyle.current.copy(textDirection = TextDirection.Ltr) else LocalTextStyle.current,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        shape = MaterialTheme.shapes.small,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Ink,
            unfocusedTextColor = Ink,
            disabledTextColor = N500,
            focusedContainerColor = PureWhite,
            unfocusedContainerColor = PureWhite,
            disabledContainerColor = N50,
            errorContainerColor = PureWhite,
            focusedBorderColor = Pine600,
            unfocusedBorderColor = N400,
            disabledBorderColor = N200,
            errorBorderColor = ErrorRed,
            focusedLabelColor = Pine600,
            unfocusedLabelColor = N600,
            disabledLabelColor = N500,
            errorLabelColor = ErrorRed,
            focusedPlaceholderColor = N500,
            unfocusedPlaceholderColor = N500,
            cursorColor = Pine600,
            errorCursorColor = ErrorRed,
            selectionColors = TextSelectionColors(handleColor = Pine600, backgroundColor = Pine100),
        ),
    )
}
