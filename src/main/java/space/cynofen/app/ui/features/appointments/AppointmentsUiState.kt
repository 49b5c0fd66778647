/*
 * Immutable snapshot of the appointments screen, starting out loading; cancelTarget and cancelling
 * track a pending or running cancellation.
 */
package space.cynofen.app.ui.features.appointments

import space.cynofen.app.data.model.AppointmentDetails

data class AppointmentsUiState(
    val loading: Boolean = true,
    val upcoming: List<AppointmentDetails> = emptyList(),
    val past: List<AppointmentDetails> = emptyList(),
    val cancelTarget: AppointmentDetails? = null,
    val cancelling: Boolean = false,
)
