/*
 * Immutable serializable record of one appointment linking practitioner, patient and consultation
 * type, with start, end and timestamps kept as unparsed strings.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is missing, while relativeId, note and cancellation
 * may be omitted and become null.
 */
@Serializable
data class Appointment(
    val id: String,
    val practitionerId: String,
    val patientId: String,
    val relativeId: String? = null,
    val consultationTypeId: String,
    val start: String,
    val end: String,
    val status: AppointmentStatus,
    val note: String? = null,
    val cancellation: AppointmentCancellation? = null,
    val createdAt: String,
    val updatedAt: String,
)
