/*
 * Holds a relative's id and name, both required when decoded.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Relative(
    val id: String,
    val name: String,
)
