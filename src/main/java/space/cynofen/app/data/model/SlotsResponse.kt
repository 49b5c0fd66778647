/*
 * Serializable per-day slot listing for one practitioner and consultation type over a from-to
 * range, with timezone defaulting to Asia/Jerusalem when omitted.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SlotsResponse(
    val practitionerId: String,
    val consultationTypeId: String,
    val timezone: String = "Asia/Jerusalem",
    val from: String,
    val to: String,
    val days: List<DaySlots>,
)
