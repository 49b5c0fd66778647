package space.cynofen.app.notifications

/**
 * Registration for reminders.
 */
interface NotificationService {
    /** Register for reminders. */
    suspend fun registerForReminders()

    /**
     * Suspends like registerForReminders, so it must be called from a coroutine.
     */
    suspend fun unregister()
}
