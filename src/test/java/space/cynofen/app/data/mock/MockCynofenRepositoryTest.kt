/*
 * Exercises the in-memory mock repository's search, slot calendar, booking and cancellation rules
 * against MockData's practitioners, using the real clock through CynofenDates. The slot helpers
 * use the first practitioner's first motif, and everyCalendar gathers the 16-day calendar of every
 * motif at once. The booking tests pick a day from tomorrow onward that has at least two slots.
 * That way a taken slot still has an alternative, and the two-hour lead cannot remove the slot
 * between calls.
 */
package space.cynofen.app.data.mock

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.app
import space.cynofen.app.data.model.AppointmentStatus
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.DaySlots
import space.cynofen.app.data.model.Slot
import space.cynofen.app.util.CynofenDates

@RunWith(RobolectricTestRunner::class)
class MockCynofenRepositoryTest {
    @get:Rule val fresh = FreshApp()

    private val repo = MockCynofenRepository(app())
    /**
     * Today's date is read once per test instance, so every range within a test is built from the
     * same base date.
     */
    private val today = CynofenDates.today()
    private val p = MockData.practitioners[0]
    private val motif = p.motifs[0]

    /**
     * With from equal to to, getSlots returns one day, and single() fails the test if it returns
     * any other number.
     */
    private suspend fun slots(day: LocalDate): List<Slot> = repo.getSlots(p.id, motif.id, day, day).days.single().slots

    /**
     * Searches tomorrow through today + 13 for the first day with at least two slots; the second
     * slot is then the expected first alternative when the first is taken.
     */
    private suspend fun firstDayWithSlots(): List<Slot> =
        repo.getSlots(p.id, motif.id, today.plusDays(1), today.plusDays(13)).days.first { it.slots.size >= 2 }.slots

    private suspend fun book(start: String, motifId: String = motif.id) =
        repo.createAppointment(CreateAppointmentRequest(motifId, start))

    /** Every motif's days from yesterday to today + 14, fetched side by side. */
    private suspend fun everyCalendar(): List<Pair<MockMotif, List<DaySlots>>> = coroutineScope {
        // One async call per motif inside coroutineScope. awaitAll keeps the
        // practitioner-then-motif order, and the range from yesterday to today + 14 is inclusive,
        // so it covers 16 days.
        MockData.practitioners.flatMap { pr ->
            pr.motifs.map { m -> async { m to repo.getSlots(pr.id, m.id, today.minusDays(1), today.plusDays(14)).days } }
        }.awaitAll()
    }

    /**
     * Maps 1-based positions in MockData.practitioners to their ids; for example, ids(2, 10) gives
     * the ids at indexes 1 and 9.
     */
    private fun ids(vararg n: Int) = n.map { MockData.practitioners[it - 1].id }.toSet()

    @Test fun `search filters by specialty key, by city in any language and by free text`() = runBlocking {
        val psy = repo.searchPractitioners(specialtyKey = "psychologist")
        // totalItems counts every match, here the same four that the page holds.
        assertEquals(ids(9, 10, 11, 12), psy.items.map { it.id }.toSet())
        assertEquals(4, psy.totalItems)
        // Three forms of the same city, in different scripts and cases, must all give
        // practitioners 2 and 10. The city is passed as the assertion message, so a failure names
        // the spelling that broke.
        for (city in listOf("ירושלים", "Jérusalem", "JERUSALEM")) {
            assertEquals(city, ids(2, 10), repo.searchPractitioners(city = city).items.map { it.id }.toSet())
        }
        // A shorter form of the name still matches: "Tel Aviv" for "Tel Aviv-Jaffa".
        assertEquals(ids(1, 5, 9), repo.searchPractitioners(city = "Tel Aviv").items.map { it.id }.toSet())
        // The query is trimmed and matched without regard to case, and "  COHEN " must return only
        // the first practitioner.
        assertEquals(listOf(p.id), repo.searchPractitioners(query = "  COHEN ").items.map { it.id })
    }

    @Test fun `search is ordered by next availability, the first slot of the first motif`() = runBlocking {
        val items = repo.searchPractitioners().items
        assertEquals(MockData.practitioners.size, items.size)
        // A null nextAvailability sorts last through "9999", which compares above any ISO date
        // string; the returned list must already be in that order.
        assertEquals(items.sortedBy { it.nextAvailability ?: "9999" }, items)
        val first = MockData.practitioner(items[0].id)!!
        val offered = repo.getSlots(first.id, first.motifs[0].id, today, today.plusDays(13)).days.flatMap { it.slots }
        // Unless that slot fell inside the 2-hour lead between the two calls.
        val next = items[0].nextAvailability!!
        // Time passes between the search and getSlots, so the first slot may have fallen inside
        // the lead; that case passes as long as next is no later than now + 2 hours.
        assertTrue(next == offered.first().start || !CynofenDates.parse(next).isAfter(CynofenDates.now().plusHours(2)))
    }

    @Test fun `Saturday is closed and Friday runs from 8-30 to 12-30 on the motif's grid`() = runBlocking {
        // Finds the first date from 1 to 7 days after today with weekday w, so it is never today,
        // and formats it as an ISO date to compare with DaySlots.date.
        fun dayOf(w: DayOfWeek) = CynofenDates.formatIsoDate((1L..7L).map { today.plusDays(it) }.first { it.dayOfWeek == w })
        var fridaySlots = 0
        for ((m, days) in everyCalendar()) {
            assertTrue(days.single { it.date == dayOf(DayOfWeek.SATURDAY) }.slots.isEmpty())
            for (s in days.single { it.date == dayOf(DayOfWeek.FRIDAY) }.slots) {
                val start = CynofenDates.parse(s.start).toLocalTime()
                val end = CynofenDates.parse(s.end).toLocalTime()
                assertFalse(start.isBefore(LocalTime.of(8, 30)) || end.isAfter(LocalTime.of(12, 30)))
                // The minutes since 08:30 must be a multiple of the motif's duration; for example,
                // with 20-minute visits, a 09:10 start gives 40 % 20 = 0.
                assertEquals(0, (start.toSecondOfDay() / 60 - 8 * 60 - 30) % m.durationMinutes)
                assertEquals(start.plusMinutes(m.durationMinutes.toLong()), end)
                fridaySlots++
            }
        }
        // Keeps the test from passing without checking anything when no motif has a Friday slot.
        assertTrue(fridaySlots > 0)
    }

    @Test fun `slots start two hours ahead and stay inside the 14-day horizon`() = runBlocking {
        val minStart = CynofenDates.now().plusHours(2)
        val calendars = everyCalendar()
        for ((_, days) in calendars) {
            // Yesterday through today + 14 is 16 days. The first day, yesterday, and the last,
            // just past the horizon, must both be empty.
            assertEquals(16, days.size)
            assertEquals(CynofenDates.formatIsoDate(today.minusDays(1)), days.first().date)
            assertTrue(days.first().slots.isEmpty() && days.last().slots.isEmpty())
            // minStart is taken before the fetch, so every slot's start must fall after now + 2
            // hours as measured at that moment.
            assertTrue(days.flatMap { it.slots }.all { CynofenDates.parse(it.start).isAfter(minStart) })
        }
        // The horizon's last day (today + 13, or the day before when that is a Saturday) is open.
        val lastOpen = if (today.plusDays(13).dayOfWeek == DayOfWeek.SATURDAY) 13 else 14
        // At least one motif, not every one, needs slots on that day.
        assertTrue(calendars.any { (_, days) -> days[lastOpen].slots.isNotEmpty() })
    }

    @Test fun `an unknown practitioner or motif gives empty days`() = runBlocking {
        for ((pid, mid) in listOf("nobody" to motif.id, p.id to "nomotif")) {
            val days = repo.getSlots(pid, mid, today, today.plusDays(2)).days
            // The days are still listed for an unknown id, three of them for today through today +
            // 2, but every one is empty.
            assertEquals(3, days.size)
            assertTrue(days.all { it.slots.isEmpty() })
        }
    }

    @Test fun `booking a free slot, a booked one and an unknown motif`() = runBlocking {
        val day = firstDayWithSlots()
        val slot = day[0]
        // The cast fails the test if the outcome is anything but Confirmed.
        val booked = (book(slot.start) as BookingOutcome.Confirmed).appointment
        assertEquals(slot.end, booked.end)
        assertEquals(AppointmentStatus.BOOKED, booked.status)
        // Once booked, the slot no longer appears in that day's slots.
        assertFalse(slot in slots(CynofenDates.parse(slot.start).toLocalDate()))

        val taken = book(slot.start) as BookingOutcome.SlotTaken
        // The alternatives start with the next free slot of the same day (day[1]), leave out the
        // taken slot and hold at most five.
        assertEquals(day[1], taken.alternatives.first())
        assertTrue(slot !in taken.alternatives && taken.alternatives.size <= 5)
        // An unknown motif gives Failure("NOT_FOUND"), not SlotTaken, even though the start is
        // already booked.
        assertEquals(BookingOutcome.Failure("NOT_FOUND"), book(slot.start, "nomotif"))
    }

    @Test fun `cancel frees the slot once, and unknown ids are refused`() = runBlocking {
        val slot = firstDayWithSlots()[0]
        val id = (book(slot.start) as BookingOutcome.Confirmed).appointment.id
        // Only the first cancel returns true. It sets the patient-cancelled status with
        // cancellation.by = "patient", and both a repeat cancel and an unknown id return false.
        assertTrue(repo.cancelAppointment(id, "ill"))
        val cancelled = repo.myAppointments().single { it.appointment.id == id }.appointment
        assertEquals(AppointmentStatus.CANCELLED_PATIENT, cancelled.status)
        assertEquals("patient", cancelled.cancellation?.by)
        assertFalse(repo.cancelAppointment(id))
        assertFalse(repo.cancelAppointment("unknown"))
        // The freed slot shows up again in that day's list and can be booked a second time.
        assertTrue(slot in slots(CynofenDates.parse(slot.start).toLocalDate()))
        assertTrue(book(slot.start) is BookingOutcome.Confirmed)
    }

    @Test fun `the two past visits are seeded once`() = runBlocking {
        // The first call on this repository seeds the data; a second instance over the same app
        // must then see exactly two past visits, not four, both starting before now.
        repo.myAppointments()
        val seeded = MockCynofenRepository(app()).myAppointments()
        assertEquals(setOf(AppointmentStatus.HONORED, AppointmentStatus.CANCELLED_PATIENT), seeded.map { it.appointment.status }.toSet())
        assertEquals(2, seeded.size)
        assertTrue(seeded.all { CynofenDates.parse(it.appointment.start).isBefore(CynofenDates.now()) })
    }
}
