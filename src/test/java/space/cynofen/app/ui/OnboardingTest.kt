/*
 * Starts MainActivity on a FreshApp with no e-mail, so the tests expect onboarding, and drives
 * that screen. The tests cover its first render, a login with a padded address, the field
 * validation that keeps the user out, and the guest path. Each outcome is checked on screen and
 * also in the session store's state flow through storedSession, so a test proves what was
 * persisted as well as what was shown.
 */
package space.cynofen.app.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.MainActivity
import space.cynofen.app.R
import space.cynofen.app.app
import space.cynofen.app.data.local.SessionState
import space.cynofen.app.str
import space.cynofen.app.waitForText

/** Jobs 1 and 2: a fresh install starts on onboarding; log in, its field errors, guest. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp()).around(composeRule)

    /**
     * Finds a text field by its label text, resolved from the string resource id.
     */
    private fun field(label: Int) = composeRule.onNodeWithText(str(label))
    /**
     * Takes the flow's first emission and blocks the test thread until it arrives.
     */
    private fun storedSession() = runBlocking { app().container.sessionStore.state.first() }

    @Test
    fun freshInstallShowsOnboarding() {
        composeRule.waitForText(str(R.string.onboarding_title))
        composeRule.onNodeWithText(str(R.string.login_submit)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.login_guest)).assertIsDisplayed()
    }

    @Test
    fun loginWithGoodAddressReachesMainScaffold() {
        composeRule.waitForText(str(R.string.onboarding_title))
        // The spaces on both sides must be gone from both the top bar text and the stored LoggedIn
        // value checked below.
        field(R.string.login_email).performTextInput("  me@example.com ")
        field(R.string.login_password).performTextInput("secret")
        composeRule.onNodeWithText(str(R.string.login_submit)).performClick()
        composeRule.waitForText(str(R.string.home_greeting))
        composeRule.onNodeWithText("me@example.com").assertIsDisplayed()
        assertEquals(SessionState.LoggedIn("me@example.com"), storedSession())
    }

    @Test
    fun fieldErrorsDoNotLogIn() {
        composeRule.waitForText(str(R.string.onboarding_title))
        // An address with no dot after the @ part must give only the e-mail error, while the
        // filled password shows no error.
        field(R.string.login_email).performTextInput("me@example")
        field(R.string.login_password).performTextInput("secret")
        composeRule.onNodeWithText(str(R.string.login_submit)).performClick()
        composeRule.onNodeWithText(str(R.string.login_email_error)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.login_password_error)).assertDoesNotExist()

        field(R.string.login_email).performTextInput(".com")
        field(R.string.login_password).performTextClearance()
        composeRule.onNodeWithText(str(R.string.login_submit)).performClick()
        composeRule.onNodeWithText(str(R.string.login_password_error)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.login_email_error)).assertDoesNotExist()

        // Lets any pending work from the two submits finish before the store is checked, so a late
        // login could not slip past the None check.
        composeRule.waitForIdle()
        assertEquals(SessionState.None, storedSession())
        composeRule.onNodeWithText(str(R.string.onboarding_title)).assertIsDisplayed()
    }

    @Test
    fun continueAsGuest() {
        composeRule.waitForText(str(R.string.onboarding_title))
        composeRule.onNodeWithText(str(R.string.login_guest)).performClick()
        composeRule.waitForText(str(R.string.home_greeting))
        assertEquals(SessionState.Guest, storedSession())
        // For a guest, the account dialog shows the guest label and a call to log in instead of an
        // e-mail.
        composeRule.onNodeWithContentDescription(str(R.string.cd_account)).performClick()
        composeRule.onNodeWithText(str(R.string.guest_label)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.login_cta)).assertIsDisplayed()
    }
}
