/*
 * Types into and taps the home search fields, then checks which practitioners the results screen
 * lists, or that it shows the empty state. Expected labels and names come from MockData through
 * resolve(), so they match the text the screens display.
 */
package space.cynofen.app.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.MainActivity
import space.cynofen.app.R
import space.cynofen.app.app
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.str
import space.cynofen.app.waitForText

/** Jobs 4 and 6: the home search card leads to the matching practitioners, or to the empty state. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp("me@example.com")).around(composeRule)

    /**
     * Finds the practitioner whose id starts with the slug and resolves its name; first() throws
     * if none matches.
     */
    private fun name(slug: String) = MockData.practitioners.first { it.id.startsWith(slug) }.name.resolve()

    @Test
    fun searchBySpecialtyAndPickedCityListsTheMatches() {
        val dentistry = MockData.dentistry.label.resolve()
        val telAviv = MockData.telAviv.label.resolve()
        composeRule.waitForText(dentistry)
        composeRule.onNodeWithText(dentistry).performClick()
        // Types only the first five characters of the city, then taps the full suggestion, so the
        // search uses the picked city rather than the typed text.
        composeRule.onNodeWithText(str(R.string.home_city_label)).performTextInput(telAviv.take(5))
        composeRule.onNodeWithText(telAviv).performClick()
        composeRule.onNodeWithText(str(R.string.home_search_button)).performClick()

        composeRule.waitForText(name("prac01ruth"))
        // The count must read one result, as only one dentist is in Tel Aviv.
        composeRule.onNodeWithText(app().resources.getQuantityString(R.plurals.results_count, 1, 1)).assertIsDisplayed()
        composeRule.onNodeWithText(name("prac05noa")).assertDoesNotExist() // Tel Aviv, physiotherapy
        composeRule.onNodeWithText(name("prac02david")).assertDoesNotExist() // dentistry, Jerusalem
    }

    @Test
    fun searchThatFindsNoneShowsEmptyStateWhoseActionGoesBack() {
        composeRule.waitForText(str(R.string.home_greeting))
        // A query that no practitioner matches leads to the empty results state.
        composeRule.onNodeWithText(str(R.string.home_query_label)).performTextInput("zzzz")
        composeRule.onNodeWithText(str(R.string.home_search_button)).performClick()
        composeRule.waitForText(str(R.string.results_empty_title))
        composeRule.onNodeWithText(str(R.string.empty_results_action)).performClick()
        // The empty state's action must return to the home search card and clear the empty
        // results.
        composeRule.waitForText(str(R.string.home_search_title))
        composeRule.onNodeWithText(str(R.string.results_empty_title)).assertDoesNotExist()
    }
}
