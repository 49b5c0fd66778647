/*
 * Serializable health record tagged with a HealthCategory; detail and date are optional.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HealthEntry(
    val id: String,
    val category: HealthCategory,
    val title: String,
    val detail: String = "",
    val date: String? = null
)
