/*
 * Wraps a single slot start string in a serializable one-field object for rescheduling.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RescheduleAppointmentRequest(
    val slotStart: String,
)
