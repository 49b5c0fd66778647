/*
 * A session is none, guest, or logged in with an email.
 */
package space.cynofen.app.data.local

sealed interface SessionState {
    data object None : SessionState
    data object Guest : SessionState
    data class LoggedIn(val email: String) : SessionState
}
