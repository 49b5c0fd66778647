/*
 * Drives BookingViewModel through its steps (MOTIF, SLOT, WHO, RECAP and DONE) against the app's
 * MockCynofenRepository and against delegating wrappers that fail one call. vm builds a view model
 * for the first mock practitioner and waits until its initial load ends, so each test starts from
 * a settled state. slot is the start of the first free slot 1 to 13 days ahead. Tests call the
 * view model's actions directly, read uiState through the s shorthand, and wait with idleUntil
 * after any action that starts asynchronous work.
 */
package space.cynofen.app.ui.features.booking

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.Relative
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.ui.features.idleUntil
import space.cynofen.app.util.CynofenDates

@RunWith(RobolectricTestRunner::class)
class BookingViewModelTest {
    @get:Rule val fresh = FreshApp()

    private val repo = MockCynofenRepository(app())
    private val p = MockData.practitioners[0]
    private val motif = p.motifs[0].id
    /**
     * lazy moves the query from construction, which JUnit does before the rule's setup, to the
     * first use inside a test.
     */
    private val slot by lazy {
        runBlocking {
            val today = CynofenDates.today()
            repo.getSlots(p.id, motif, today.plusDays(1), today.plusDays(13)).days.first { it.slots.isNotEmpty() }.slots[0].start
        }
    }

    /**
     * The repository parameter lets a test swap in a failing wrapper while keeping the same
     * practitioner.
     */
    private fun vm(motifId: String?, slotStart: String?, repository: CynofenRepository = repo) =
        BookingViewModel(repository, p.id, motifId, slotStart).also { v -> idleUntil { !v.uiState.value.loading } }

    private val BookingViewModel.s get() = uiState.value

    @Test fun `pre-selections are kept only with a motif the practitioner offers`() {
        // With both a motif and a slot carried in, the flow skips straight to WHO and keeps both
        // values.
        val both = vm(motif, slot).s
        assertEquals(BookingStep.WHO, both.step)
        assertEquals(slot to motif, both.selectedSlotStart to both.selectedMotifId)

        // With only the motif, the flow opens on SLOT. The picker then loads days that each have
        // at least one slot, and one of those days offers the same first slot.
        val motifOnly = vm(motif, null)
        assertEquals(BookingStep.SLOT, motifOnly.s.step)
        idleUntil { motifOnly.s.pickerDays.isNotEmpty() }
        assertTrue(motifOnly.s.pickerDays.all { it.slots.isNotEmpty() })
        assertTrue(motifOnly.s.pickerDays.any { d -> d.slots.any { it.start == slot } })

        // The motif belongs to the second practitioner, so both values are dropped. The elvis
        // means assertNull passes only if the motif and the slot are both null.
        val foreign = vm(MockData.practitioners[1].motifs[0].id, slot).s
        assertEquals(BookingStep.MOTIF, foreign.step)
        assertNull(foreign.selectedMotifId ?: foreign.selectedSlotStart)
    }

    @Test fun `back steps recap, who, slot, then stops at motif`() {
        val v = vm(motif, slot)
        v.goToRecap()
        assertEquals(BookingStep.RECAP, v.s.step)
        // back returns true while it moves to an earlier step. At MOTIF it returns false and the
        // step stays put.
        assertTrue(v.back())
        assertEquals(BookingStep.WHO, v.s.step)
        assertTrue(v.back())
        assertEquals(BookingStep.SLOT, v.s.step)
        // The slot step had no days yet (the slot was carried in): they load on the way back.
        assertTrue(v.s.pickerLoading)
        idleUntil { v.s.pickerDays.isNotEmpty() }
        assertTrue(v.back())
        assertEquals(BookingStep.MOTIF, v.s.step)
        assertFalse(v.back())
        assertEquals(BookingStep.MOTIF, v.s.step)
    }

    @Test fun `a blank relative name stops at who, a typed one becomes a relative at confirm`() {
        val v = vm(motif, slot)
        // A name of spaces counts as blank: goToRecap sets the name error and leaves the step at
        // WHO.
        v.setForRelative(true)
        v.setRelativeName("  ")
        v.goToRecap()
        assertTrue(v.s.relativeNameError)
        assertEquals(BookingStep.WHO, v.s.step)

        v.setRelativeName("Dana")
        // A blank note is expected to reach the confirmed booking as null, not as spaces.
        v.setNote("  ")
        v.goToRecap()
        v.confirm()
        idleUntil { v.s.step == BookingStep.DONE }
        // single() fails unless exactly one relative exists, so confirm added Dana once and booked
        // for her id.
        val relative = runBlocking { repo.relatives() }.single()
        assertEquals("Dana", relative.name)
        assertEquals(relative.id, v.s.confirmed?.relativeId)
        assertNull(v.s.confirmed?.note)
        // Once the booking is DONE, back no longer moves.
        assertFalse(v.back())
    }

    @Test fun `a taken slot goes back to the slot step with the error`() {
        val v = vm(motif, slot)
        // Taking the slot directly in the shared repository after the view model has loaded makes
        // confirm meet a slot that is already taken.
        runBlocking { repo.createAppointment(CreateAppointmentRequest(motif, slot)) }
        v.goToRecap()
        v.confirm()
        // Waits for both the error and the picker reload, since the step change and the fresh days
        // may arrive separately.
        idleUntil { v.s.error != BookingError.NONE && !v.s.pickerLoading }
        assertEquals(BookingError.SLOT_TAKEN, v.s.error)
        assertEquals(BookingStep.SLOT, v.s.step)
        assertNull(v.s.selectedSlotStart)
        // The reloaded picker must no longer offer the taken slot.
        assertTrue(v.s.pickerDays.isNotEmpty() && v.s.pickerDays.none { d -> d.slots.any { it.start == slot } })
    }

    @Test fun `a failure keeps the recap with the generic error`() {
        // error("offline") throws IllegalStateException. Every other call still goes to repo
        // through delegation.
        val failing = object : CynofenRepository by repo {
            override suspend fun createAppointment(request: CreateAppointmentRequest): BookingOutcome = error("offline")
        }
        val v = vm(motif, slot, failing)
        v.goToRecap()
        v.confirm()
        idleUntil { !v.s.submitting }
        assertEquals(BookingError.GENERIC, v.s.error)
        assertEquals(BookingStep.RECAP, v.s.step)

        // A new relative that cannot be added books nobody, and not the user instead.
        val noRelative = object : CynofenRepository by repo {
            override suspend fun addRelative(name: String): Relative = error("offline")
        }
        val forDana = vm(motif, slot, noRelative)
        forDana.setForRelative(true)
        forDana.setRelativeName("Dana")
        forDana.goToRecap()
        forDana.confirm()
        idleUntil { !forDana.s.submitting }
        assertEquals(BookingError.GENERIC to BookingStep.RECAP, forDana.s.error to forDana.s.step)
        // The shared repo has no appointment at that slot, so when adding the relative failed,
        // nothing was booked for the user in its place.
        assertTrue(runBlocking { repo.myAppointments() }.none { it.appointment.start == slot })
    }
}
