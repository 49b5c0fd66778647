/*
 * Models the results screen as loading, failed, or holding the list of practitioner search
 * results.
 */
package space.cynofen.app.ui.features.results

import space.cynofen.app.data.model.PractitionerSearchResult

sealed interface ResultsUiState {
    data object Loading : ResultsUiState
    data object Error : ResultsUiState
    data class Success(val items: List<PractitionerSearchResult>) : ResultsUiState
}
