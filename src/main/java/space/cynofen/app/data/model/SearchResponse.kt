/*
 * Serializable page of PractitionerSearchResult items alongside page, page-size and total counts.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val page: Int,
    val perPage: Int,
    val totalItems: Int,
    val totalPages: Int,
    val items: List<PractitionerSearchResult>,
)
