/*
 * Keeps health entries as one JSON list under a single DataStore key. Readers collect the entries
 * flow, which decodes the list again each time the stored data changes. Writers call upsert or
 * delete, and both go through mutate, so every change reads, changes and writes the list within
 * one DataStore edit.
 */
package space.cynofen.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import space.cynofen.app.data.model.HealthEntry

class HealthRecordStore(private val context: Context) {
    private val entriesKey = stringPreferencesKey("health_entries")
    private val json = Json { ignoreUnknownKeys = true }

    // Unreadable or missing stored data yields an empty list.
    val entries: Flow<List<HealthEntry>> = context.cynofenDataStore.data.map { prefs ->
        prefs[entriesKey]?.let { blob ->
            runCatching { json.decodeFromString<List<HealthEntry>>(blob) }.getOrNull()
        } ?: emptyList()
    }

    // Assigns a fresh id when blank, then replaces any stored entry with the same id.
    suspend fun upsert(entry: HealthEntry): HealthEntry {
        val persisted = if (entry.id.isBlank()) entry.copy(id = UUID.randomUUID().toString()) else entry
        // Filtering then appending moves an updated entry to the end: if [a, b] is stored and b is
        // replaced, the result is [a, b'].
        mutate { list -> list.filterNot { it.id == persisted.id } + persisted }
        return persisted
    }

    suspend fun delete(id: String) {
        mutate { list -> list.filterNot { it.id == id } }
    }

    private suspend fun mutate(transform: (List<HealthEntry>) -> List<HealthEntry>) {
        // Decoding inside edit keeps the read and the write in one transaction. An unreadable blob
        // counts as empty, so the next write replaces it.
        context.cynofenDataStore.edit { prefs ->
            val existing = prefs[entriesKey]
                ?.let { blob ->
                    runCatching { json.decodeFromString<List<HealthEntry>>(blob) }.getOrNull()
                }
                ?: emptyList()
            val next = transform(existing)
            prefs[entriesKey] = json.encodeToString(next)
        }
    }
}
