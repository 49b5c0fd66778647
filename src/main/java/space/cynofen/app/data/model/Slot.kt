/*
 * Serializable pair of start and end strings, kept as unparsed text.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Slot(
    val start: String,
    val end: String,
)
