/*
 * Compose UI tests of booking: from the home search to a practitioner's week view, through the WHO
 * and recap steps, to the confirmation and the appointments list, plus a guest who is sent to log
 * in. Top-level helpers do the navigation, with openPractitioner opening the first result card.
 * bookFirstSlotOfNextWeek moves one week on, taps the first slot pill and waits for the WHO step.
 * The two test classes differ only in the argument given to FreshApp.
 */
package space.cynofen.app.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import space.cynofen.app.bottomTab
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.str
import space.cynofen.app.util.CynofenDates
import space.cynofen.app.waitForText

/** A practitioner's slot pill: clickable, showing a time only. */
private val slotPill = SemanticsMatcher("slot pill") { n ->
    n.config.contains(SemanticsActions.OnClick) &&
        n.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.matches(Regex("\\d{2}:\\d{2}")) == true
}

/** The practitioner screen's heading of the day [offsetDays] after this week's Sunday. */
private fun dayHeader(offsetDays: Long): String {
    // Offset 0 is this week's Sunday and offset 7 is next Sunday; the short day name and day/month
    // are joined by one space and must match the heading text exactly.
    val date = CynofenDates.weekStart(CynofenDates.today()).plusDays(offsetDays)
    return "${CynofenDates.shortDayName(app(), date.dayOfWeek)} ${CynofenDates.formatDayMonth(date)}"
}

/** Home search with no filter → results → the first practitioner's card. */
private fun ComposeTestRule.openPractitioner() {
    waitForText(str(R.string.home_search_button))
    onNodeWithText(str(R.string.home_search_button)).performClick()
    val all = MockData.practitioners.size
    // A search with no filter lists every practitioner, so the test waits for the count text built
    // for all of them.
    waitForText(app().resources.getQuantityString(R.plurals.results_count, all, all))
    // A result card is the first clickable node whose text contains the next-availability caption,
    // and index 0 picks the topmost one.
    onAllNodes(hasClickAction() and hasText(str(R.string.next_availability_caption), substring = true))[0].performClick()
    waitForText(str(R.string.motifs_title))
}

/** Next week (always inside the 14-day horizon) and its first slot: booking opens at its WHO step. */
private fun ComposeTestRule.bookFirstSlotOfNextWeek() {
    openPractitioner()
    // The week button is scrolled into view first, since the practitioner screen scrolls and the
    // button may be off screen.
    onNodeWithContentDescription(str(R.string.week_next)).performScrollTo().performClick()
    // Waiting for next Sunday's heading makes sure the week has changed before pills are looked
    // up, so a pill from the current week is not tapped.
    waitForText(dayHeader(7))
    // Taps the first pill in semantics order, after scrolling it into view.
    onAllNodes(slotPill)[0].performScrollTo().performClick()
    waitForText(str(R.string.step_who))
}

@RunWith(RobolectricTestRunner::class)
class BookingFlowTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp("me@example.com")).around(composeRule)

    @Test
    fun practitionerFromResultsMovesAWeekOnAndBack() {
        composeRule.openPractitioner()
        // Each move must show one week's Sunday heading and remove the other week's, going forward
        // and then back.
        composeRule.waitForText(dayHeader(0))
        composeRule.onNodeWithContentDescription(str(R.string.week_next)).performScrollTo().performClick()
        composeRule.waitForText(dayHeader(7))
        composeRule.onNodeWithText(dayHeader(0)).assertDoesNotExist()
        composeRule.onNodeWithContentDescription(str(R.string.week_prev)).performScrollTo().performClick()
        composeRule.waitForText(dayHeader(0))
        composeRule.onNodeWithText(dayHeader(7)).assertDoesNotExist()
    }

    @Test
    fun bookingForANewRelativeEndsUnderUpcomingAppointments() {
        composeRule.bookFirstSlotOfNextWeek()
        // Choosing a relative and continuing without a name must show the name error and stay on
        // the step.
        composeRule.onNodeWithText(str(R.string.who_relative)).performClick()
        composeRule.onNodeWithText(str(R.string.action_continue)).performScrollTo().performClick()
        composeRule.onNodeWithText(str(R.string.relative_name_error)).assertIsDisplayed()
        composeRule.onNode(hasSetTextAction() and hasText(str(R.string.relative_name_label))).performTextInput("Dana")
        composeRule.onNodeWithText(str(R.string.action_continue)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.confirm_booking))
        // The recap must show the relative's name typed on the WHO step.
        composeRule.onNodeWithText("Dana").assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.confirm_booking)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.booking_confirmed_title))
        composeRule.onNodeWithText(str(R.string.booking_done)).performScrollTo().performClick()
        // In the appointments list the visit appears with the relative label, a middle dot and the
        // name.
        composeRule.waitForText("${str(R.string.for_relative_label)} · Dana")
        composeRule.onNodeWithText(str(R.string.status_booked)).assertIsDisplayed()
        // The finished booking is not kept on the home tab, after "Done" or "Back to home".
        composeRule.homeTabShowsHome()
        // The second booking continues with the WHO step left as it opens, then leaves through
        // "Back to home" instead of "Done".
        composeRule.bookFirstSlotOfNextWeek()
        composeRule.onNodeWithText(str(R.string.action_continue)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.confirm_booking))
        composeRule.onNodeWithText(str(R.string.confirm_booking)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.booking_confirmed_title))
        composeRule.onNodeWithText(str(R.string.booking_back_home)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.home_greeting))
        // Visits the appointments tab and then comes back, so the check covers a return to home,
        // not just the first landing.
        composeRule.bottomTab(1).performClick()
        composeRule.waitForText(str(R.string.appts_title))
        composeRule.homeTabShowsHome()
    }

    /**
     * Home must show its greeting and search button, and no leftover confirmation screen.
     */
    private fun ComposeTestRule.homeTabShowsHome() {
        bottomTab(0).performClick()
        waitForText(str(R.string.home_greeting))
        onNodeWithText(str(R.string.home_search_button)).assertIsDisplayed()
        onNodeWithText(str(R.string.booking_confirmed_title)).assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class GuestBookingTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    /**
     * The same chain as above, with "guest" given to FreshApp.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp("guest")).around(composeRule)

    @Test
    fun guestAtRecapIsAskedToLogInAndGetsOnboarding() {
        composeRule.bookFirstSlotOfNextWeek()
        composeRule.onNodeWithText(str(R.string.action_continue)).performScrollTo().performClick()
        // At the recap a guest sees the login prompt in place of the confirm button, and its call
        // to action leads to onboarding.
        composeRule.waitForText(str(R.string.booking_login_required))
        composeRule.onNodeWithText(str(R.string.confirm_booking)).assertDoesNotExist()
        composeRule.onNodeWithText(str(R.string.login_cta)).performScrollTo().performClick()
        composeRule.waitForText(str(R.string.onboarding_title))
    }
}
