package space.cynofen.app.ui.features.booking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.Relative
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.util.CynofenDates

/**
 * The booking flow state machine: motif → slot → who → recap → done.
 *
 * The ViewModel is built per [practitionerId]. It also takes optional *pre-selections* (motif, slot)
 * which skip the corresponding steps and jump straight to the matching state.
 *
 * Identity: relatives are loaded once ([CynofenRepository.relatives]) for the picker; if a relative is
 * chosen we book `forRelativeId`, else `null` (self). A slot conflict is signalled as a typed
 * [BookingError.SLOT_TAKEN] and the flow returns to the slot step.
 */
class BookingViewModel(
    private val repository: CynofenRepository,
    private val practitionerId: String,
    initialMotifId: String?,
    initialSlotStart: String?,
) : ViewModel() {

/** Per-visit booking flow state; init loads the practitioner, relatives and picker days. */

    private val _uiState = MutableStateFlow(BookingUiState())
    val uiState: StateFlow<BookingUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed lookup leaves practitioner null, which makes motifValid false, so the flow
            // starts at MOTIF.
            val practitioner = runCatching { repository.getPractitioner(practitionerId) }.getOrNull()
            val relatives = runCatching { repository.relatives() }.getOrDefault(emptyList())
            // A carried-in motif only counts if it is one this practitioner actually offers.
            val motifValid = practitioner?.consultationTypes?.any { it.id == initialMotifId } == true
            val carriedMotif = if (motifValid) initialMotifId else null
            // A slot is only kept when its motif is valid. An unknown motif drops both, so a slot
            // is never kept without the motif it belongs to.
            val carriedSlot = if (motifValid) initialSlotStart else null
            val step = when {
                // Motif and slot both carried in: who is the next thing to pick.
                motifValid && initialSlotStart != null -> BookingStep.WHO
                motifValid -> BookingStep.SLOT
                else -> BookingStep.MOTIF
            }
            _uiState.value = _uiState.value.copy(
                loading = false,
                profile = practitioner,
                step = step,
                selectedMotifId = carriedMotif,
                selectedSlotStart = carriedSlot,
                relatives = relatives,
            )
            // Pre-select a motif (but no slot) → load that motif's upcoming days right away.
            if (motifValid && carriedSlot == null) loadPickerDays()
        }
    }

    // — Step 1: motif —————————————————————————————————————————————————

    fun selectMotif(motifId: String) {
        // Slots belong to a motif, so changing the motif discards any earlier slot before its days
        // are fetched.
        _uiState.value = _uiState.value.copy(selectedMotifId = motifId, selectedSlotStart = null, step = BookingStep.SLOT)
        loadPickerDays()
    }

    // — Step 2: slot ——————————————————————————————————————————————————

    fun selectSlot(slotStart: String) {
        _uiState.value = _uiState.value.copy(selectedSlotStart = slotStart, step = BookingStep.WHO)
    }

    // — Step 3: who ———————————————————————————————————————————————————

    fun setForRelative(forRelative: Boolean) {
        _uiState.value = _uiState.value.copy(forRelative = forRelative, relativeNameError = false)
    }

    fun selectRelative(relative: Relative) {
        _uiState.value = _uiState.value.copy(selectedRelativeId = relative.id, relativeName = relative.name, relativeNameError = false)
    }

    fun setRelativeName(name: String) {
        // Clearing the picked relative id makes confirm create a new relative from the typed name.
        _uiState.value = _uiState.value.copy(selectedRelativeId = null, relativeName = name, relativeNameError = false)
    }

    fun setNote(note: String) {
        _uiState.value = _uiState.value.copy(note = note)
    }

    /** Advance to recap; flags the relative name as invalid when booking for a relative with a blank name. */
    fun goToRecap() {
        val s = _uiState.value
        // This checks relativeName even when a relative was picked, because selectRelative fills
        // the name too.
        if (s.forRelative && s.relativeName.isBlank()) {
            _uiState.value = s.copy(relativeNameError = true)
            return
        }
        _uiState.value = s.copy(step = BookingStep.RECAP)
    }

    // — Navigation back ——————————————————————————————————————————————

    /** Step back one level. Returns false when there is no previous step. */
    fun back(): Boolean {
        val s = _uiState.value
        val prev = when (s.step) {
            BookingStep.SLOT -> BookingStep.MOTIF
            BookingStep.WHO -> BookingStep.SLOT
            BookingStep.RECAP -> BookingStep.WHO
            // DONE has no way back, so a confirmed booking cannot be reopened by stepping back.
            BookingStep.MOTIF, BookingStep.DONE -> return false
        }
        // Returning to the slot step: reload if no days are loaded yet.
        if (prev == BookingStep.SLOT && s.pickerDays.isEmpty()) loadPickerDays()
        _uiState.value = _uiState.value.copy(step = prev, error = BookingError.NONE)
        return true
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(error = BookingError.NONE)
    }

    // — Confirm ——————————————————————————————————————————————————————

    fun confirm() {
        val s = _uiState.value
        val motifId = s.selectedMotifId ?: return
        val slotStart = s.selectedSlotStart ?: return
        // The submitting flag stops a second tap from sending a duplicate request while one is in
        // flight.
        if (s.submitting) return
        _uiState.value = s.copy(submitting = true, error = BookingError.NONE)
        viewModelScope.launch {
            // Resolve the subject: pick an existing relative id, or create-then-book for a typed name.
            val forRelativeId = when {
                // A relative id left over from the picker is ignored when booking for self.
                !s.forRelative -> null
                s.selectedRelativeId != null -> s.selectedRelativeId
                // A relative that could not be added stops the booking with the generic error,
                // rather than booking for the user.
                else -> runCatching { repository.addRelative(s.relativeName) }.getOrElse {
                    _uiState.value = _uiState.value.copy(submitting = false, error = BookingError.GENERIC)
                    return@launch
                }.id
            }
            // Send the note trimmed; a blank note becomes null.
            val note = s.note.trim().takeIf { it.isNotBlank() }
            // Any thrown error is treated like a Failure outcome and shown as GENERIC.
            val outcome = runCatching {
                repository.createAppointment(
                    CreateAppointmentRequest(motifId, slotStart, forRelativeId, note)
                )
            }.getOrElse { BookingOutcome.Failure(null) }
            // The new state is copied from the current value, not from s, so edits made while
            // submitting are kept.
            _uiState.value = when (outcome) {
                is BookingOutcome.Confirmed -> _uiState.value.copy(
                    step = BookingStep.DONE,
                    confirmed = outcome.appointment,
                    submitting = false,
                )
                is BookingOutcome.SlotTaken -> {
                    // Back at the slot step with the reason; re-fetch days.
                    loadPickerDays()
                    // loadPickerDays runs first and sets pickerLoading, so this copy carries that
                    // flag. It can still fetch because selectedMotifId is left in place.
                    _uiState.value.copy(submitting = false, step = BookingStep.SLOT, selectedSlotStart = null, error = BookingError.SLOT_TAKEN)
                }
                is BookingOutcome.Failure ->
                    _uiState.value.copy(submitting = false, error = BookingError.GENERIC)
            }
        }
    }

    // — Picker day loader ————————————————————————————————————————————

    /** Fetch the next 14 days (today plus 13) of slots for the selected motif, keeping only days
     *  that have slots. */
    private fun loadPickerDays() {
        val s = _uiState.value
        val motifId = s.selectedMotifId ?: return
        _uiState.value = s.copy(pickerLoading = true)
        viewModelScope.launch {
            val from = CynofenDates.today()
            // The end date is inclusive, so today plus 13 gives 14 days, for example the 1st
            // through the 14th.
            val result = runCatching { repository.getSlots(practitionerId, motifId, from, from.plusDays(13)) }
            result.fold(
                onSuccess = { slots ->
                    _uiState.value = _uiState.value.copy(
                        pickerDays = slots.days.filter { it.slots.isNotEmpty() },
                        pickerLoading = false,
                    )
                },
                onFailure = {
                    // On error, leave the picker empty and stop the spinner.
                    _uiState.value = _uiState.value.copy(pickerDays = emptyList(), pickerLoading = false)
                },
            )
        }
    }
}
