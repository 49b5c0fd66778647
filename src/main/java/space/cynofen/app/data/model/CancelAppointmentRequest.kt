/*
 * Holds a cancellation reason that may be null and defaults to null, and kotlinx.serialization can
 * encode and decode it.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CancelAppointmentRequest(
    val reason: String? = null,
)
