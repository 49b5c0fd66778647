/*
 * Holds one snapshot of the booking UI state: the practitioner profile, current step, chosen motif
 * and slot, picker days, relative details, note, and the submission outcome.
 */
package space.cynofen.app.ui.features.booking

import space.cynofen.app.data.model.Appointment
import space.cynofen.app.data.model.DaySlots
import space.cynofen.app.data.model.PractitionerProfile
import space.cynofen.app.data.model.Relative

/**
 * The defaults describe a fresh state: loading is true, the step is MOTIF, nothing is selected,
 * lists and text are empty, error is NONE and confirmed is null.
 */
data class BookingUiState(
    val loading: Boolean = true,
    val profile: PractitionerProfile? = null,
    val step: BookingStep = BookingStep.MOTIF,
    val selectedMotifId: String? = null,
    val selectedSlotStart: String? = null,
    val pickerDays: List<DaySlots> = emptyList(),
    val pickerLoading: Boolean = false,
    val forRelative: Boolean = false,
    val relatives: List<Relative> = emptyList(),
    val selectedRelativeId: String? = null,
    val relativeName: String = "",
    val relativeNameError: Boolean = false,
    val note: String = "",
    val submitting: Boolean = false,
    val error: BookingError = BookingError.NONE,
    val confirmed: Appointment? = null,
)
