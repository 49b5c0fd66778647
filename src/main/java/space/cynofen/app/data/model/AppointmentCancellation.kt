package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

/**
 * The cancellation block of an appointment: when it was cancelled ([at]), by whom ([by])
 * and an optional [reason].
 */
@Serializable
data class AppointmentCancellation(
    val at: String,
    val by: String,
    val reason: String? = null,
)
