package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

/** Format d'erreur renvoyé par l'API. */
@Serializable
data class ApiError(
    val code: String,
    val message: String,
)
