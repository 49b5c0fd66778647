/*
 * Serializable specialty record holding an id, a key and a label.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyRef(
    val id: String,
    val key: String,
    val label: String,
)
