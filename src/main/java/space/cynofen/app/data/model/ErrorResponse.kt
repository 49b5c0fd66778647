/*
 * Serializable wrapper whose single error field holds an ApiError.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val error: ApiError)
