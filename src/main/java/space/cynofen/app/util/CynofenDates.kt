/*
 * Date and time helpers that read, convert and format everything in the Asia/Jerusalem zone and
 * treat Sunday as the first weekday. Parsed instants are shifted into that zone before any day or
 * time is taken from them. Weekday names come from string arrays indexed Sunday-first.
 */
package space.cynofen.app.util

import android.content.Context
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields

import space.cynofen.app.R

/** Israel-time date helpers; weeks run Sunday-Saturday. */
object CynofenDates {

    /**
     * Because now, today and parse all use this zone, an instant at 22:30 UTC already falls on the
     * next calendar day here (00:30 or 01:30 local).
     */
    val zone: ZoneId = ZoneId.of("Asia/Jerusalem")
    /**
     * Minimal days set to 1 makes week 1 of a year the one that contains January 1, even if only
     * Saturday belongs to it.
     */
    val weekFields: WeekFields = WeekFields.of(DayOfWeek.SUNDAY, 1)

    private val dateFmt = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    private val dayMonthFmt = DateTimeFormatter.ofPattern("dd.MM")
    /**
     * HH gives 24-hour time, so 3 PM prints as 15:00.
     */
    private val timeFmt = DateTimeFormatter.ofPattern("HH:mm")
    private val isoDateFmt = DateTimeFormatter.ISO_LOCAL_DATE

    fun now(): ZonedDateTime = ZonedDateTime.now(zone)

    fun today(): LocalDate = LocalDate.now(zone)

    /** Parses an ISO offset date-time string into an Israel-zone ZonedDateTime. */
    fun parse(iso: String): ZonedDateTime =
        OffsetDateTime.parse(iso).atZoneSameInstant(zone)

    /** The Sunday that starts the week containing [date]. */
    fun weekStart(date: LocalDate): LocalDate =
        date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))

    fun formatDate(date: LocalDate): String = dateFmt.format(date)

    fun formatDayMonth(date: LocalDate): String = dayMonthFmt.format(date)

    fun formatTime(dateTime: ZonedDateTime): String = timeFmt.format(dateTime)

    fun formatIsoDate(date: LocalDate): String = isoDateFmt.format(date)

    /** Index into R.array.week_days_* (Sunday = 0 .. Saturday = 6). */
    fun sundayBasedIndex(day: DayOfWeek): Int =
        day.value % 7 // DayOfWeek.MONDAY.value == 1 ... SUNDAY.value == 7

    /**
     * The day resource array needs at least seven entries in Sunday-first order, or this index
     * throws. The array is reloaded from resources on every call.
     */
    fun shortDayName(context: Context, day: DayOfWeek): String =
        context.resources.getStringArray(R.array.week_days_short)[sundayBasedIndex(day)]

    fun fullDayName(context: Context, day: DayOfWeek): String =
        context.resources.getStringArray(R.array.week_days_full)[sundayBasedIndex(day)]

    /**
     * The weekday name and the dd.MM text are passed in that order to match the format string's
     * placeholders.
     */
    fun dateWithWeekday(context: Context, date: LocalDate): String =
        context.getString(
            R.string.date_with_weekday,
            fullDayName(context, date.dayOfWeek),
            dayMonthFmt.format(date),
        )

    /** Weekday date and time, separated by a middle dot. */
    fun dateTimeLine(context: Context, iso: String): String {
        // OffsetDateTime.parse requires an explicit offset and throws DateTimeParseException for a
        // plain local date-time string.
        val zdt = parse(iso)
        return "${dateWithWeekday(context, zdt.toLocalDate())} · ${timeFmt.format(zdt)}"
    }
}
