/*
 * Serializable location: an id, a city and an optional address.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationRef(
    val id: String,
    val city: String,
    val address: String? = null
)
