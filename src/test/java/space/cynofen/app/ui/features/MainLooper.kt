package space.cynofen.app.ui.features

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper, advancing its clock (the mock repository delays on
 * viewModelScope), until [done] holds; DataStore answers from its own threads meanwhile.
 */
fun idleUntil(done: () -> Boolean) {
    repeat(400) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
    fail("the view model did not settle")
}
