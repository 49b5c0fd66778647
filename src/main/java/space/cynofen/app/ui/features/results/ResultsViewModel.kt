/*
 * Searches practitioners when created and again on each retry, publishing the outcome through a
 * read-only state flow: loading first, then success with the response items or error.
 */
package space.cynofen.app.ui.features.results

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import space.cynofen.app.data.repository.CynofenRepository

/** Runs the practitioner search for the given filters and exposes a status. */
class ResultsViewModel(
    private val repository: CynofenRepository,
    private val specialtyKey: String,
    private val city: String,
    private val query: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow<ResultsUiState>(ResultsUiState.Loading)
    val uiState: StateFlow<ResultsUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        // The state is reset before launching so that a retry after an error shows progress again.
        _uiState.value = ResultsUiState.Loading
        viewModelScope.launch {
            // Blank filters are passed to the repository as null rather than as empty strings.
            runCatching {
                repository.searchPractitioners(
                    query = query.ifBlank { null },
                    specialtyKey = specialtyKey.ifBlank { null },
                    city = city.ifBlank { null },
                )
            }.onSuccess { response ->
                _uiState.value = ResultsUiState.Success(response.items)
            }.onFailure {
                // Any exception thrown by the search becomes a plain error state, with no message
                // kept.
                _uiState.value = ResultsUiState.Error
            }
        }
    }
}
