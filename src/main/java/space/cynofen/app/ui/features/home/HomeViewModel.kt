/*
 * Loads specialties and cities once when created and publishes them together as one state for the
 * home screen.
 */
package space.cynofen.app.ui.features.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import space.cynofen.app.data.repository.CynofenRepository

class HomeViewModel(private val repository: CynofenRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(HomeUiState())
    /**
     * Read-only view of the state; only this class replaces its value.
     */
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        // Specialties are fetched before cities; if either call throws, neither list is published.
        viewModelScope.launch {
            // On failure the initial empty state is kept.
            runCatching {
                HomeUiState(
                    specialties = repository.specialties(),
                    cities = repository.cities(),
                )
            }.onSuccess { _uiState.value = it }
        }
    }
}
