/*
 * Covers PractitionerViewModel's week paging against the mock repository. The tests check four
 * things: the offset staying within 0 and 1, each page listing seven days counted from
 * CynofenDates.weekStart, a stale slot reply being discarded, and an unknown id giving the error
 * state. The second test holds week 0's getSlots call on a CompletableDeferred, so that reply can
 * be released after week 1 is already shown.
 */
package space.cynofen.app.ui.features.practitioner

import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.app
import space.cynofen.app.data.mock.MockCynofenRepository
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.data.model.SlotsResponse
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.ui.features.idleUntil
import space.cynofen.app.util.CynofenDates

@RunWith(RobolectricTestRunner::class)
class PractitionerViewModelTest {
    @get:Rule val fresh = FreshApp()

    private val repo = MockCynofenRepository(app())

    @Test fun `the week offset is clamped to 0 and 1, and each week loads its seven days`() {
        val v = PractitionerViewModel(repo, MockData.practitioners[0].id)
        val s = { v.uiState.value }
        // Waits for both the profile and the first slot load, and for days to be filled, before
        // week 0 is checked.
        idleUntil { !s().loading && !s().slotsLoading && s().days.isNotEmpty() }
        val week0 = CynofenDates.weekStart(CynofenDates.today())
        assertEquals(CynofenDates.formatIsoDate(week0), s().days.first().date)

        // From 0, a step of -1 clamps to 0, and weekStart stays on the current week.
        v.changeWeek(-1)
        assertEquals(0 to week0, s().weekOffset to s().weekStart)
        v.changeWeek(1)
        idleUntil { !s().slotsLoading }
        assertEquals(1 to week0.plusWeeks(1), s().weekOffset to s().weekStart)
        // Week 1 lists week0 plus 7 through plus 13 days, which makes seven ISO dates.
        assertEquals((7L..13L).map { CynofenDates.formatIsoDate(week0.plusDays(it)) }, s().days.map { it.date })
        // From 1, +5 clamps to 1 and then -3 clamps to 0, so the offset never goes past either
        // bound whatever the step size.
        v.changeWeek(5)
        assertEquals(1, s().weekOffset)
        v.changeWeek(-3)
        assertEquals(0 to week0, s().weekOffset to s().weekStart)
    }

    @Test fun `a late reply for the week left behind does not replace the week shown`() {
        val week0 = CynofenDates.weekStart(CynofenDates.today())
        val week0Reply = CompletableDeferred<Unit>()
        // Set on each reply, so it ends true only if the last getSlots to return was week 0's.
        var week0Answered = false
        val slow = object : CynofenRepository by repo {
            override suspend fun getSlots(practitionerId: String, consultationTypeId: String, from: LocalDate, to: LocalDate): SlotsResponse {
                // Only the week 0 request waits; week 1 goes straight through to the mock.
                if (from == week0) week0Reply.await()
                return repo.getSlots(practitionerId, consultationTypeId, from, to).also { week0Answered = from == week0 }
            }
        }
        val v = PractitionerViewModel(slow, MockData.practitioners[0].id)
        idleUntil { !v.uiState.value.loading }
        v.changeWeek(1)
        // Week 1 is shown while the first week 0 request is still held.
        idleUntil { !v.uiState.value.slotsLoading }
        val week1Days = v.uiState.value.days
        week0Reply.complete(Unit)
        // Once the held reply has come back, the days must still be week 1's.
        idleUntil { week0Answered }
        assertEquals(week1Days, v.uiState.value.days)
    }

    @Test fun `an unknown practitioner ends in the error state`() {
        // "nobody" is not a practitioner id in the mock, so the load is expected to fail.
        val v = PractitionerViewModel(repo, "nobody")
        idleUntil { !v.uiState.value.loading }
        assertTrue(v.uiState.value.error)
        assertNull(v.uiState.value.profile)
    }
}
