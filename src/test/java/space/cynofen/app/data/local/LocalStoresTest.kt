/*
 * Checks the DataStore-backed session and health stores reached through the app container,
 * sometimes writing raw preference strings straight into the DataStore to set up edge cases. Every
 * assertion reads a store's flow with first(), so it sees the value left by the write just before
 * it.
 */
package space.cynofen.app.data.local

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.app
import space.cynofen.app.data.model.HealthCategory
import space.cynofen.app.data.model.HealthEntry

@RunWith(RobolectricTestRunner::class)
class LocalStoresTest {
    /**
     * The first assertion of each test expects an empty store, so the tests depend on the starting
     * state this rule sets up.
     */
    @get:Rule val fresh = FreshApp()

    /**
     * Goes around the stores' own APIs and writes a raw string under the given preference key, so
     * a test can plant values such as an empty session or malformed JSON.
     */
    private suspend fun store(key: String, value: String) =
        app().cynofenDataStore.edit { it[stringPreferencesKey(key)] = value }

    @Test fun `session - none, empty, guest, e-mail, logout`() = runBlocking {
        val sessions = app().container.sessionStore
        assertEquals(SessionState.None, sessions.state.first())
        // A stored empty session string must read back as None, the same as having no key at all.
        store("session", "")
        assertEquals(SessionState.None, sessions.state.first())
        sessions.continueAsGuest()
        assertEquals(SessionState.Guest, sessions.state.first())
        sessions.login("dana@example.com")
        assertEquals(SessionState.LoggedIn("dana@example.com"), sessions.state.first())
        sessions.logout()
        assertEquals(SessionState.None, sessions.state.first())
    }

    @Test fun `health entries - new id, replace, delete`() = runBlocking {
        val health = app().container.healthStore
        // A blank id makes upsert assign one, and the returned entry carries it; two inserts must
        // get different, non-blank ids.
        val a = health.upsert(HealthEntry("", HealthCategory.ALLERGIES, "Penicillin"))
        val b = health.upsert(HealthEntry("", HealthCategory.VACCINES, "Tetanus"))
        assertTrue(a.id.isNotBlank() && a.id != b.id)
        val edited = a.copy(title = "Pollen")
        assertEquals(edited, health.upsert(edited))
        // Replacing an entry by its id moves it to the end of the list: after inserting a then b
        // and editing a, the order is [b, edited], not [edited, b].
        assertEquals(listOf(b, edited), health.entries.first())
        health.delete(b.id)
        assertEquals(listOf(edited), health.entries.first())
    }

    @Test fun `unreadable health data reads as empty and is replaced by the next write`() = runBlocking {
        val health = app().container.healthStore
        // Malformed JSON under the health key must not throw: entries reads as empty, and the next
        // upsert overwrites it with a one-entry list.
        store("health_entries", "{not json")
        assertEquals(emptyList<HealthEntry>(), health.entries.first())
        val e = health.upsert(HealthEntry("x1", HealthCategory.HISTORY, "Appendectomy"))
        assertEquals(listOf(e), health.entries.first())
    }
}
