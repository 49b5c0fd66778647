/*
 * Draws the previous-week arrow as a composable function object, active-colored only when a later
 * week is shown, since weekOffset 0 is the current week.
 */
package space.cynofen.app.ui.features.practitioner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import space.cynofen.app.R
import space.cynofen.app.ui.theme.N300
import space.cynofen.app.ui.theme.Pine600

internal class WeekPrevIcon(
    private val state: State<PractitionerUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            contentDescription = stringResource(R.string.week_prev),
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            tint = if (state.value.weekOffset > 0) Pine600 else N300,
        )
    }
}
