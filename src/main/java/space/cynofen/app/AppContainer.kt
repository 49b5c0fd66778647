package space.cynofen.app

import android.content.Context
import space.cynofen.app.data.local.HealthRecordStore
import space.cynofen.app.data.local.SessionStore
import space.cynofen.app.data.mock.MockCynofenRepository
import space.cynofen.app.data.remote.KtorCynofenRepository
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.notifications.NoopNotificationService
import space.cynofen.app.notifications.NotificationService

/**
 * Created once in CynofenApplication.onCreate, so every store, repository and service here is a
 * single instance shared across the app.
 */
class AppContainer(
    context: Context,
) {
    val sessionStore: SessionStore = SessionStore(context)
    val healthStore: HealthRecordStore = HealthRecordStore(context)
    val repository: CynofenRepository =
        if (BuildConfig.USE_MOCK_DATA) MockCynofenRepository(context) else KtorCynofenRepository(BuildConfig.API_BASE_URL)
    val notificationService: NotificationService = NoopNotificationService()
}
