/*
 * Holds the specialty and city lists for the home screen, both empty by default.
 */
package space.cynofen.app.ui.features.home

import space.cynofen.app.data.model.SpecialtyRef

data class HomeUiState(
    val specialties: List<SpecialtyRef> = emptyList(),
    val cities: List<String> = emptyList(),
)
