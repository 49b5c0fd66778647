/*
 * Checks how AppointmentsViewModel splits the user's appointments into upcoming and past, against
 * the app's MockCynofenRepository. The test books two real slots and cancels the second. It then
 * wraps the repository by delegation so that myAppointments also returns a copy of the kept
 * booking that started an hour ago. Only the view model's sorting rule is under test; the data
 * comes from the mock.
 */
package space.cynofen.app.ui.features.appointments

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.app
import space.cynofen.app.data.mock.MockCynofenRepository
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.ui.features.idleUntil
import space.cynofen.app.util.CynofenDates

@RunWith(RobolectricTestRunner::class)
class AppointmentsViewModelTest {
    @get:Rule val fresh = FreshApp()

    private val repo = MockCynofenRepository(app())

    @Test fun `upcoming needs a future start and an active status`() {
        val motif = MockData.practitioners[0].motifs[0].id
        // Books the first two slots of the first day that has at least two, between 1 and 13 days
        // ahead, then cancels the second. The destructuring takes ids[0] as kept and ids[1] as
        // cancelled. The cast throws if the mock answers with anything other than Confirmed.
        val (kept, cancelled) = runBlocking {
            val today = CynofenDates.today()
            val slots = repo.getSlots(MockData.practitioners[0].id, motif, today.plusDays(1), today.plusDays(13))
                .days.first { it.slots.size >= 2 }.slots
            val ids = slots.take(2).map {
                (repo.createAppointment(CreateAppointmentRequest(motif, it.start)) as BookingOutcome.Confirmed).appointment.id
            }
            repo.cancelAppointment(ids[1])
            ids
        }
        // The mock can't book a past visit: this one is the kept booking moved an hour back.
        val withPastActive = object : CynofenRepository by repo {
            override suspend fun myAppointments(): List<AppointmentDetails> {
                val all = repo.myAppointments()
                val d = all.first { it.appointment.id == kept }
                val start = CynofenDates.now().minusHours(1).toOffsetDateTime().toString()
                return all + d.copy(appointment = d.appointment.copy(id = "past", start = start))
            }
        }
        val v = AppointmentsViewModel(withPastActive)
        idleUntil { !v.uiState.value.loading }
        // Only the kept booking is upcoming: the cancelled one is in the future but not active,
        // and "past" is active but started before now.
        assertEquals(listOf(kept), v.uiState.value.upcoming.map { it.appointment.id })
        val past = v.uiState.value.past
        // Four past entries means two more that the test did not create. Only the first two
        // positions are pinned, with the cancelled booking ahead of the moved one.
        assertEquals(4, past.size)
        assertEquals(listOf(cancelled, "past"), past.take(2).map { it.appointment.id })
    }
}
