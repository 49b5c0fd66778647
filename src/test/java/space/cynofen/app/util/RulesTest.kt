/*
 * Pins the app's pure rules with fixed inputs. CynofenDates is checked for Sunday-first weekday
 * numbering, week starts and the conversion of a UTC instant to a local date line; Routes for URL
 * encoding; and LocalizedText for its language fallback. Robolectric is needed so that string
 * resources and app() resolve.
 */
package space.cynofen.app.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.R
import space.cynofen.app.app
import space.cynofen.app.data.mock.LocalizedText
import space.cynofen.app.str
import space.cynofen.app.ui.navigation.Routes

/** CynofenDates, Routes and LocalizedText. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test fun `weekday index is Sunday first and weeks start on Sunday`() {
        // DayOfWeek.values() runs Monday to Sunday, so Monday maps to 1 and Sunday, last in the
        // list, to 0.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 0), DayOfWeek.values().map { CynofenDates.sundayBasedIndex(it) })
        // This date is a Sunday. weekStart gives that Sunday both for itself and for the Saturday
        // six days later.
        val sunday = LocalDate.of(2025, 3, 2)
        assertEquals(sunday, CynofenDates.weekStart(sunday))
        assertEquals(sunday, CynofenDates.weekStart(sunday.plusDays(6)))
    }

    @Test fun `a UTC time late in the evening is shown on the next day in Israel`() {
        // Index 3 of the Sunday-first array is Wednesday. The expected 00:30 on the next day is
        // 22:30 UTC shifted by two hours.
        val wednesday = app().resources.getStringArray(R.array.week_days_full)[3]
        assertEquals(
            str(R.string.date_with_weekday, wednesday, "05.03") + " · 00:30",
            CynofenDates.dateTimeLine(app(), "2025-03-04T22:30:00Z"),
        )
    }

    @Test fun `routes encode their values and leave blank ones empty`() {
        // A space becomes %20, & becomes %26 and = becomes %3D. In the booking route, : becomes
        // %3A and + becomes %2B.
        assertEquals("results?specialty=dentist&city=Tel%20Aviv&q=a%26b%3D", Routes.results("dentist", "Tel Aviv", "a&b="))
        assertEquals(
            "booking/p1?motifId=m1&slotStart=2025-03-04T10%3A00%3A00%2B02%3A00",
            Routes.booking("p1", "m1", "2025-03-04T10:00:00+02:00"),
        )
        // null, a blank string and an empty string all give an empty parameter. A missing motif
        // and slot do the same.
        assertEquals("results?specialty=&city=&q=", Routes.results(null, " ", ""))
        assertEquals("booking/p1?motifId=&slotStart=", Routes.booking("p1"))
    }

    @Test fun `localized text resolves fr and en, anything else to Hebrew`() {
        val t = LocalizedText("he", "fr", "en")
        // Only an exact "fr" or "en" matches; "en-US" and the empty string fall back to the Hebrew
        // text.
        assertEquals(listOf("fr", "en", "he", "he", "he"), listOf("fr", "en", "he", "en-US", "").map { t.resolve(it) })
        // The no-argument resolve reads the default locale. The finally block restores that locale
        // so later tests see the original one.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.FRENCH)
            assertEquals("fr", t.resolve())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
