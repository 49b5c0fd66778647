package space.cynofen.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import space.cynofen.app.data.local.SessionStore
import space.cynofen.app.data.local.cynofenDataStore

/**
 * Outer rule for the app's tests: the DataStore outlives one Robolectric test, so its stored
 * data is cleared first; [session] (an e-mail, "guest", or null) is then stored through the
 * app's own SessionStore before MainActivity starts.
 */
class FreshApp(private val session: String? = null) : ExternalResource() {
    override fun before() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.cynofenDataStore.edit { it.clear() }
        val store = SessionStore(context)
        when (session) {
            null -> Unit
            "guest" -> store.continueAsGuest()
            else -> store.login(session)
        }
    }
}

/** The app object that MainActivity runs in. */
fun app(): CynofenApplication = ApplicationProvider.getApplicationContext()

/**
 * Waits until [text] is shown, moving the paused main looper's clock on meanwhile: the mock
 * repository's delays run on viewModelScope, which waiting alone never lets finish.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

/** The bottom bar's item [index] (home, appointments, health): tabs that show only an icon. */
fun ComposeTestRule.bottomTab(index: Int) = onAllNodes(
    SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text),
)[index]

/** A string of the app's resources. */
fun str(id: Int, vararg args: Any): String = app().getString(id, *args)
