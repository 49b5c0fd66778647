/*
 * Fetches the user's appointments into an observed state split into upcoming and past, and runs a
 * two-step cancel: askCancel picks a target, and confirmCancel cancels it and reloads. Each update
 * copies the current state, so other fields persist.
 */
package space.cynofen.app.ui.features.appointments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.data.model.AppointmentStatus
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.util.CynofenDates

class AppointmentsViewModel(
    private val repository: CynofenRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AppointmentsUiState())
    val uiState: StateFlow<AppointmentsUiState> = _uiState.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            // A failed fetch yields an empty list, not an error.
            val all = runCatching { repository.myAppointments() }.getOrDefault(emptyList())
            val now = CynofenDates.now()
            // Upcoming means it starts after now and is BOOKED or CONFIRMED; a future cancelled
            // appointment lands in past.
            val (upcoming, past) = all.partition { d ->
                CynofenDates.parse(d.appointment.start).isAfter(now) &&
                    d.appointment.status in listOf(AppointmentStatus.BOOKED, AppointmentStatus.CONFIRMED)
            }
            // Soonest upcoming first and latest past first, sorted on the raw start value.
            _uiState.value = _uiState.value.copy(
                loading = false,
                upcoming = upcoming.sortedBy { it.appointment.start },
                past = past.sortedByDescending { it.appointment.start },
            )
        }
    }

    fun askCancel(details: AppointmentDetails) {
        _uiState.value = _uiState.value.copy(cancelTarget = details)
    }

    fun dismissCancel() {
        _uiState.value = _uiState.value.copy(cancelTarget = null)
    }

    fun confirmCancel() {
        val target = _uiState.value.cancelTarget ?: return
        // Blocks a second cancel while one is in flight.
        if (_uiState.value.cancelling) return
        _uiState.value = _uiState.value.copy(cancelling = true)
        viewModelScope.launch {
            // Failure is ignored; the dialog still closes, and the reload reflects whatever the
            // repository now returns.
            runCatching { repository.cancelAppointment(target.appointment.id) }
            _uiState.value = _uiState.value.copy(cancelling = false, cancelTarget = null)
            load()
        }
    }
}
