/*
 * Serializable grouping of one date string with its list of slots.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DaySlots(
    val date: String,
    val slots: List<Slot>,
)
