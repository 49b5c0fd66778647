/*
 * Exposes stored health entries and the currently selected category to the UI. It forwards saves
 * and deletes to the record store, running each in the view model's coroutine scope.
 */
package space.cynofen.app.ui.features.health

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import space.cynofen.app.data.local.HealthRecordStore
import space.cynofen.app.data.model.HealthCategory
import space.cynofen.app.data.model.HealthEntry

class HealthViewModel(private val store: HealthRecordStore) : ViewModel() {
    /**
     * Starts as an empty list and keeps collecting the store for five seconds after the last
     * subscriber leaves.
     */
    val entries: StateFlow<List<HealthEntry>> = store.entries
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Treatments stays selected until selectCategory is called.
     */
    private val _selectedCategory = MutableStateFlow(HealthCategory.TREATMENTS)
    val selectedCategory: StateFlow<HealthCategory> = _selectedCategory.asStateFlow()

    fun selectCategory(category: HealthCategory) {
        _selectedCategory.value = category
    }

    fun save(entry: HealthEntry) {
        // Returns at once, while the write runs asynchronously.
        viewModelScope.launch { store.upsert(entry) }
    }

    fun delete(id: String) {
        viewModelScope.launch { store.delete(id) }
    }
}
