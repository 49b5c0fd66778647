/*
 * Loads one practitioner's profile at creation, then fetches bookable slots for the selected motif
 * and shown week, publishing every change through a single StateFlow. The init block picks the
 * first consultation type as the motif and starts the first slot load. selectMotif and changeWeek
 * write the new state first and only then reload, because loadSlots reads the motif and week from
 * the state. Slot replies that arrive after the week or motif has changed are discarded, so only
 * the latest request updates the days.
 */
package space.cynofen.app.ui.features.practitioner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.util.CynofenDates

class PractitionerViewModel(
    private val repository: CynofenRepository,
    private val practitionerId: String,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PractitionerUiState())
    val uiState: StateFlow<PractitionerUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            runCatching { repository.getPractitioner(practitionerId) }
                .onSuccess { p ->
                    if (p == null) {
                        _uiState.value = _uiState.value.copy(loading = false, error = true)
                        // A null profile is shown as an error, and no slots are requested.
                        return@launch
                    }
                    val firstMotif = p.consultationTypes.firstOrNull()
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        profile = p,
                        selectedMotifId = firstMotif?.id,
                    )
                    // With no consultation types, selectedMotifId is null and loadSlots returns at
                    // once.
                    loadSlots()
                }
                .onFailure {
                    _uiState.value = _uiState.value.copy(loading = false, error = true)
                }
        }
    }

    fun selectMotif(motifId: String) {
        if (motifId == _uiState.value.selectedMotifId) return
        _uiState.value = _uiState.value.copy(selectedMotifId = motifId)
        loadSlots()
    }

    // Décale la semaine affichée, bornée entre 0 (semaine courante) et maxWeekOffset.
    fun changeWeek(delta: Int) {
        val next = (_uiState.value.weekOffset + delta).coerceIn(0, MAX_WEEK_OFFSET)
        if (next == _uiState.value.weekOffset) return
        // This is recomputed from today rather than by shifting the old weekStart, so it stays
        // tied to the current date; for example, offset 1 gives next week's start.
        val start = CynofenDates.weekStart(CynofenDates.today()).plusWeeks(next.toLong())
        _uiState.value = _uiState.value.copy(
            weekOffset = next,
            weekStart = start,
        )
        loadSlots()
    }

    val maxWeekOffset: Int
        get() = MAX_WEEK_OFFSET

    private fun loadSlots() {
        // Without a selected motif nothing is fetched and slotsLoading is left unchanged.
        val motif = _uiState.value.selectedMotifId ?: return
        _uiState.value = _uiState.value.copy(slotsLoading = true)
        viewModelScope.launch {
            val start = _uiState.value.weekStart
            val result = runCatching {
                // end is six days after start, so the request covers one week.
                val end = start.plusDays(6)
                repository.getSlots(practitionerId, motif, start, end)
            }
            // A reply for a week or motif no longer shown (a later request is under way) is dropped.
            if (start != _uiState.value.weekStart || motif != _uiState.value.selectedMotifId) return@launch
            result.onSuccess { res ->
                _uiState.value = _uiState.value.copy(
                    slotsLoading = false,
                    days = res.days,
                )
            }.onFailure {
                // A failed fetch empties the days rather than keeping the previous week's slots.
                _uiState.value = _uiState.value.copy(slotsLoading = false, days = emptyList())
            }
        }
    }

    companion object {
        // Semaines affichables (non passé) : 2.
        private const val MAX_WEEK_OFFSET = 1
    }
}
