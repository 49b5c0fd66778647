package space.cynofen.app.notifications

/** Default implementation that does nothing. */
class NoopNotificationService : NotificationService {
    /**
     * Both methods return at once, so callers can invoke them freely with no effect.
     */
    override suspend fun registerForReminders() { /* intentional no-op */ }
    override suspend fun unregister() { /* intentional no-op */ }
}
