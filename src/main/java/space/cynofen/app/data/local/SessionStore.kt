/*
 * Maps a single stored string preference to a SessionState flow and writes that string for login,
 * guest mode and logout. Reads re-emit whenever an edit commits, so observers of state see each
 * change without polling.
 */
package space.cynofen.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Persists the current session. Values: "guest" for guest mode, "email:<addr>" for a
 * logged-in session; a missing or empty value means no session.
 */
class SessionStore(private val context: Context) {
    private val sessionKey = stringPreferencesKey("session")

    val state: Flow<SessionState> =
        context.cynofenDataStore.data.map { prefs ->
            val raw = prefs[sessionKey]
            when {
                raw.isNullOrEmpty() -> SessionState.None
                // Checked after the empty case and before the fallback, so login("guest") stores
                // "email:guest" and still reads back as LoggedIn("guest").
                raw == GUEST -> SessionState.Guest
                else -> SessionState.LoggedIn(raw.removePrefix(EMAIL_PREFIX))
            }
        }

    /**
     * login("") stores "email:", which state reads back as LoggedIn with an empty address rather
     * than None.
     */
    suspend fun login(email: String) {
        context.cynofenDataStore.edit { it[sessionKey] = "$EMAIL_PREFIX$email" }
    }

    suspend fun continueAsGuest() {
        context.cynofenDataStore.edit { it[sessionKey] = GUEST }
    }

    suspend fun logout() {
        context.cynofenDataStore.edit { it.remove(sessionKey) }
    }

    private companion object {
        const val GUEST = "guest"
        const val EMAIL_PREFIX = "email:"
    }
}
