/*
 * Holds the practitioner screen's state: profile load status, chosen motif, shown week and that
 * week's slots.
 */
package space.cynofen.app.ui.features.practitioner

import java.time.LocalDate
import space.cynofen.app.data.model.DaySlots
import space.cynofen.app.data.model.PractitionerProfile
import space.cynofen.app.util.CynofenDates

data class PractitionerUiState(
    val loading: Boolean = true,
    val error: Boolean = false,
    val profile: PractitionerProfile? = null,
    val selectedMotifId: String? = null,
    val weekOffset: Int = 0,
    val weekStart: LocalDate = CynofenDates.weekStart(CynofenDates.today()),
    val slotsLoading: Boolean = false,
    val days: List<DaySlots> = emptyList(),
)
