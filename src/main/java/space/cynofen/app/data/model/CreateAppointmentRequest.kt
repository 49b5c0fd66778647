/*
 * Serializable payload for booking an appointment, where the relative and note fields are optional
 * and default to null.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateAppointmentRequest(
    val consultationTypeId: String,
    val slotStart: String,
    val relativeId: String? = null,
    val note: String? = null,
)
