package space.cynofen.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host: MainActivity under Robolectric, with the app's own
 * CynofenApplication, and prints what its first screen shows. Run it with
 * `mvn -o test -Dtest=CynofenLauncher` (it is not one of the suite's tests).
 */
@RunWith(RobolectricTestRunner::class)
class CynofenLauncher {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.waitUntil(10_000) { texts(composeRule.onRoot().fetchSemanticsNode()).isNotEmpty() }
        composeRule.waitForIdle()
        println("=== Cynofen: first screen ===")
        texts(composeRule.onRoot().fetchSemanticsNode()).forEach { println(it) }
    }

    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
        ) + node.children.flatMap { texts(it) }
}
