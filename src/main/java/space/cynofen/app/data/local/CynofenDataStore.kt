package space.cynofen.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * All local stores share this one DataStore instance for the cynofen_local file.
 */
val Context.cynofenDataStore: DataStore<Preferences> by preferencesDataStore(name = "cynofen_local")
