package space.cynofen.app.data.model

/**
 * Result of a booking attempt — a value, not a side effect. The UI maps each case to a
 * screen/state.
 */
sealed interface BookingOutcome {
    /** The slot was claimed; the appointment is returned. */
    data class Confirmed(val appointment: Appointment) : BookingOutcome

    /**
     * The slot was already taken. [alternatives] are other slots that can be offered
     * instead; the list may be empty.
     */
    data class SlotTaken(val alternatives: List<Slot>) : BookingOutcome

    /** Any other error; [code] lets the UI show a specific message when known. */
    data class Failure(val code: String?) : BookingOutcome
}
