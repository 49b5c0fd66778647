/*
 * Serializable payload pairing an ApiError with alternative slots, which decode as an empty list
 * when the field is absent.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SlotTakenResponse(
    val error: ApiError,
    val alternatives: List<Slot> = emptyList(),
)
