/*
 * Runs KtorCynofenRepository over HTTP against a local server backed by a MockCynofenRepository,
 * so one test checks both what the client sends and how it maps the responses. The server is
 * started in a field initializer, once per test instance, and stopped after each test. It records
 * the last query string and the Accept-Language header it received.
 */
package space.cynofen.app.data.remote

import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.data.mock.MockCynofenRepository
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.stubs.BookingApiStandIn
import space.cynofen.app.util.CynofenDates

@RunWith(RobolectricTestRunner::class)
class KtorCynofenRepositoryTest {
    private val server = BookingApiStandIn(MockCynofenRepository(ApplicationProvider.getApplicationContext())).apply { start() }
    /**
     * baseUrl is read after apply has already run start().
     */
    private val repo = KtorCynofenRepository(server.baseUrl)

    @After fun stop() = server.stop()

    @Test fun `search, slots, booking, cancel and Accept-Language go through the API`() = runBlocking {
        // A blank filter is left out of the query; the others reach the server's search.
        val found = repo.searchPractitioners(query = " ", specialtyKey = "dentist")
        // The blank query " " is left out entirely, and page=1 is added after the specialty.
        assertEquals("specialty=dentist&page=1", server.lastQuery)
        assertTrue(found.items.isNotEmpty() && found.items.all { it.specialty.key == "dentist" })

        val p = MockData.practitioners[0]
        val motif = p.motifs[0].id
        val today = CynofenDates.today()
        val days = repo.getSlots(p.id, motif, today, today.plusDays(13)).days
        // Today through today + 13 inclusive gives 14 days.
        assertEquals(14, days.size)
        val slot = days.drop(1).first { it.slots.size >= 2 }.slots[0] // not today's: none slips inside the lead

        val booked = repo.createAppointment(CreateAppointmentRequest(motif, slot.start)) as BookingOutcome.Confirmed
        assertEquals(slot.start, booked.appointment.start)
        // A second booking of the same start comes back as SlotTaken, and the taken slot is not
        // among its alternatives.
        val taken = repo.createAppointment(CreateAppointmentRequest(motif, slot.start)) as BookingOutcome.SlotTaken
        assertTrue(taken.alternatives.isNotEmpty() && slot !in taken.alternatives)
        assertEquals(BookingOutcome.Failure("NOT_FOUND"), repo.createAppointment(CreateAppointmentRequest("nomotif", slot.start)))

        assertTrue(repo.cancelAppointment(booked.appointment.id))
        assertFalse(repo.cancelAppointment("unknown"))

        val saved = Locale.getDefault()
        try {
            // French and English go out as "fr" and "en", and German is expected to go out as
            // "he". The default locale is JVM-wide, so the finally block restores it before later
            // tests run.
            for ((locale, header) in listOf(Locale.FRENCH to "fr", Locale.ENGLISH to "en", Locale.GERMAN to "he")) {
                Locale.setDefault(locale)
                // Cancelling an unknown id only serves to send a request; its result is not
                // checked here.
                repo.cancelAppointment("unknown")
                assertEquals(header, server.lastAcceptLanguage)
            }
        } finally {
            Locale.setDefault(saved)
        }
    }
}
