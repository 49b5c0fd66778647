/*
 * A kotlinx-serializable record for one consultation type: its id, practitionerId, label, duration
 * in minutes and priceIls.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ConsultationTypeInfo(
    val id: String,
    val practitionerId: String,
    val label: String,
    val durationMinutes: Int,
    val priceIls: Int,
)
