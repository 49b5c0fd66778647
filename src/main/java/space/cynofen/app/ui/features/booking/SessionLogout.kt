package space.cynofen.app.ui.features.booking

import space.cynofen.app.CynofenApplication

/**
 * Ends the current session through the application's session store.
 */
internal suspend fun logoutSession(app: CynofenApplication) {
    // logout() suspends, so this must be called from a coroutine.
    app.container.sessionStore.logout()
}
