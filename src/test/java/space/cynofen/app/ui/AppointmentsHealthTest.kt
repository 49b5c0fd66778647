/*
 * Drives MainActivity through the appointments and health tabs: the seeded past visits, cancelling
 * an upcoming visit, and adding, editing and deleting a health entry. The cancel test books a slot
 * straight through the container's repository before any tab opens, then cancels it from the list.
 * While the cancel runs, it draws the dialog with native graphics to check that the spinner's
 * pixels show enough contrast.
 */
package space.cynofen.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.graphics.ColorUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import space.cynofen.app.FreshApp
import space.cynofen.app.MainActivity
import space.cynofen.app.R
import space.cynofen.app.app
import space.cynofen.app.bottomTab
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.str
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.waitForText
import space.cynofen.app.util.CynofenDates

/** 320dp wide: a wider window makes a text field in a dialog loop its layout under Robolectric (its issue 8460). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp-xxhdpi")
class AppointmentsHealthTest {
    val composeRule = createAndroidComposeRule<MainActivity>()
    /**
     * RuleChain runs the outer rule's setup first and its teardown last, around the activity rule.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshApp("me@example.com")).around(composeRule)

    /** Bottom bar item [index] (home, appointments, health), tapped from home. */
    private fun openTab(index: Int) {
        // The bottom bar is tapped only once home shows its search button, so the tab exists
        // before it is clicked.
        composeRule.waitForText(str(R.string.home_search_button))
        composeRule.bottomTab(index).performClick()
    }

    @Test
    fun seededPastVisitsShowUnderPast() {
        openTab(1)
        // The Past tab must list the seeded visits, one honored and one cancelled by the patient.
        composeRule.waitForText(str(R.string.tab_past))
        composeRule.onNodeWithText(str(R.string.tab_past)).performClick()
        composeRule.waitForText(str(R.string.status_honored))
        composeRule.onNodeWithText(str(R.string.status_cancelled_patient)).assertIsDisplayed()
    }

    /** The colours drawn where [matcher]'s node is, in the dialog on screen (native graphics). */
    private fun dialogPixels(matcher: SemanticsMatcher): List<Int> {
        // Reads the node's window bounds from the unmerged tree, draws the latest dialog's decor
        // view into an ARGB bitmap of its size, and collects the pixels inside those bounds column
        // by column.
        val bounds = composeRule.onNode(matcher, useUnmergedTree = true).fetchSemanticsNode().boundsInWindow
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Drawing yields real pixels only under native graphics mode, which the calling test sets.
        decor.draw(Canvas(bitmap))
        return (bounds.left.toInt() until bounds.right.toInt()).flatMap { x ->
            (bounds.top.toInt() until bounds.bottom.toInt()).map { y -> bitmap.getPixel(x, y) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cancellingAnUpcomingVisitMovesItToPastAsCancelled() {
        val repo = app().container.repository
        val p = MockData.practitioners[1]
        val start = runBlocking {
            val from = CynofenDates.today().plusDays(1) // no slot of today's can slip inside the lead
            val slot = repo.getSlots(p.id, p.motifs[0].id, from, from.plusDays(13)).days.first { it.slots.isNotEmpty() }.slots[0]
            repo.createAppointment(CreateAppointmentRequest(p.motifs[0].id, slot.start, null, null))
            slot.start
        }
        // Builds the same date-time text the visit card shows, so the card can be found by it.
        val line = CynofenDates.dateTimeLine(app(), start)
        openTab(1)
        composeRule.waitForText(line)
        // onNodeWithText needs exactly one match, so the just-booked visit must be the only
        // upcoming card with a cancel button.
        composeRule.onNodeWithText(str(R.string.cancel_appt)).performClick()
        composeRule.onNodeWithText(str(R.string.cancel_confirm_yes)).performClick()
        // While the cancel runs, the confirm button's spinner stands out from its disabled n-100 fill.
        val spinner = dialogPixels(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))
        assertTrue(spinner.any { ColorUtils.calculateContrast(it, N100.toArgb()) >= 3.0 })
        // The empty upcoming state appears once the only upcoming visit is gone.
        composeRule.waitForText(str(R.string.appts_empty_upcoming_title))
        composeRule.onNodeWithText(str(R.string.tab_past)).performClick()
        composeRule.waitForText(line)
        // Two patient-cancelled labels: the seeded past visit plus the one just cancelled.
        composeRule.onAllNodesWithText(str(R.string.status_cancelled_patient)).assertCountEquals(2)
    }

    @Test
    fun healthEntryIsAddedEditedAndDeleted() {
        openTab(2)
        composeRule.waitForText(str(R.string.cat_allergies))
        composeRule.onNodeWithText(str(R.string.cat_allergies)).performClick()
        composeRule.onNodeWithContentDescription(str(R.string.health_add)).performClick()
        // Saving with an empty title must be refused and show the title error.
        composeRule.onNodeWithText(str(R.string.action_save)).performClick()
        composeRule.onNodeWithText(str(R.string.health_title_error)).assertIsDisplayed()
        // Matches the editable field whose text includes the title label, so both input and
        // replacement reach that field.
        val title = hasSetTextAction() and hasText(str(R.string.health_field_title))
        composeRule.onNode(title).performTextInput("Penicillin")
        composeRule.onNodeWithText(str(R.string.action_save)).performClick()
        composeRule.waitForText("Penicillin")

        // Tapping the saved entry opens it for editing, shown by the edit heading.
        composeRule.onNodeWithText("Penicillin").performClick()
        composeRule.onNodeWithText(str(R.string.health_edit)).assertIsDisplayed()
        // Replacement clears "Penicillin" first; plain input would append to it.
        composeRule.onNode(title).performTextReplacement("Pollen")
        composeRule.onNodeWithText(str(R.string.action_save)).performClick()
        composeRule.waitForText("Pollen")
        composeRule.onNodeWithText("Penicillin").assertDoesNotExist()

        // The delete icon is found by its description and the confirming button by its text,
        // though both use action_delete.
        composeRule.onNodeWithContentDescription(str(R.string.action_delete)).performClick()
        composeRule.onNodeWithText(str(R.string.health_delete_confirm)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.action_delete)).performClick()
        // With its only entry deleted, the category shows its empty state again.
        composeRule.waitForText(str(R.string.health_empty_title))
        composeRule.onNodeWithText("Pollen").assertDoesNotExist()
    }
}
