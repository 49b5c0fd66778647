package space.cynofen.app.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.MainActivity
import space.cynofen.app.R
import space.cynofen.app.bottomTab
import space.cynofen.app.str
import space.cynofen.app.waitForText

/** Jobs 1, 3, 5 and 11 with a stored session: the main scaffold, the session kept, logout, the tabs. */
@RunWith(RobolectricTestRunner::class)
class MainScaffoldTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp("me@example.com")).around(composeRule)

    @Test
    fun sessionKeptWhenActivityIsRecreated() {
        composeRule.waitForText(str(R.string.home_greeting))
        // Recreation destroys the activity instance, so the greeting and e-mail can only come back
        // if the logged-in state outlives that instance.
        composeRule.activityRule.scenario.recreate()
        composeRule.waitForText(str(R.string.home_greeting))
        composeRule.onNodeWithText("me@example.com").assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.onboarding_title)).assertDoesNotExist()
    }

    @Test
    fun logoutFromAccountDialogShowsOnboarding() {
        composeRule.waitForText(str(R.string.home_greeting))
        // The account dialog is reached through the top bar icon's content description, not
        // through any visible text.
        composeRule.onNodeWithContentDescription(str(R.string.cd_account)).performClick()
        composeRule.onNodeWithText(str(R.string.account_title)).assertIsDisplayed()
        // The e-mail shows in the top bar and in the dialog's body.
        composeRule.onAllNodesWithText("me@example.com").assertCountEquals(2)
        composeRule.onNodeWithText(str(R.string.logout)).performClick()
        composeRule.waitForText(str(R.string.onboarding_title))
        composeRule.onNodeWithText(str(R.string.home_greeting)).assertDoesNotExist()
    }

    @Test
    fun eachTabKeepsItsOwnBackStack() {
        composeRule.waitForText(str(R.string.home_greeting))
        // Tab 1 is the appointments tab, as the wait for the appointments title shows. Choosing
        // Past there and coming back from tab 2 must find Past still selected, which is what
        // proves the tab's own state was kept.
        composeRule.bottomTab(1).performClick()
        composeRule.waitForText(str(R.string.appts_title))
        composeRule.onNodeWithText(str(R.string.tab_past)).performClick()
        composeRule.bottomTab(2).performClick()
        composeRule.waitForText(str(R.string.nav_health))
        composeRule.bottomTab(1).performClick()
        composeRule.waitForText(str(R.string.appts_title))
        composeRule.onNodeWithText(str(R.string.tab_past)).assertIsSelected()
        // Tab switches do not pile up: back leaves the appointments tab for home.
        composeRule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        composeRule.waitForText(str(R.string.home_greeting))
        // The health screen must be gone, so moving to tab 2 and back did not leave it on the back
        // stack.
        composeRule.onNodeWithText(str(R.string.nav_health)).assertDoesNotExist()
    }
}
