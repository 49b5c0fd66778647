/*
 * Draws the next-week arrow as a composable function object. It uses the active color while the
 * view model still allows moving forward, and the muted color once weekOffset reaches
 * maxWeekOffset.
 */
package space.cynofen.app.ui.features.practitioner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import space.cynofen.app.R
import space.cynofen.app.ui.theme.N300
import space.cynofen.app.ui.theme.Pine600

internal class WeekNextIcon(
    private val viewModel: PractitionerViewModel,
    private val state: State<PractitionerUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            contentDescription = stringResource(R.string.week_next),
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            tint = if (state.value.weekOffset < viewModel.maxWeekOffset) Pine600 else N300,
        )
    }
}
