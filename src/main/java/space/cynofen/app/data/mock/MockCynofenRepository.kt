/*
 * Serves a practitioner catalog, generated appointment slots, bookings, cancellations and
 * relatives entirely on the device, with no network calls. Catalog entries come from MockData.
 * Slots are generated on demand from each practitioner's hours and a seeded random choice.
 * Appointments and relatives are stored as JSON lists in DataStore preferences. Each slot request
 * reads the stored appointments first, so a BOOKED or CONFIRMED start is hidden and a cancelled
 * one shows again. myAppointments seeds two past visits on its first run, under a mutex.
 */
package space.cynofen.app.data.mock

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import space.cynofen.app.data.local.cynofenDataStore
import space.cynofen.app.data.model.Appointment
import space.cynofen.app.data.model.AppointmentCancellation
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.data.model.AppointmentStatus
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.ConsultationTypeInfo
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.DaySlots
import space.cynofen.app.data.model.LocationRef
import space.cynofen.app.data.model.PractitionerProfile
import space.cynofen.app.data.model.PractitionerSearchResult
import space.cynofen.app.data.model.Relative
import space.cynofen.app.data.model.SearchResponse
import space.cynofen.app.data.model.Slot
import space.cynofen.app.data.model.SlotsResponse
import space.cynofen.app.data.model.SpecialtyRef
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.util.CynofenDates

/**
 * An offline implementation of [CynofenRepository].
 *
 * It serves the app entirely from bundled data:
 *  - free / busy comes from patient-created appointments (persisted in DataStore)
 *  - a slot that is already booked cannot be booked again
 *  - a slot that can no longer be booked yields alternatives
 *  - patient-cancelled slots become bookable again
 *  - "next availability" is computed from the generated slots
 */
class MockCynofenRepository(private val context: Context) : CynofenRepository {

    /**
     * Stored JSON that carries fields the model classes lack still decodes instead of failing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Appointments and relatives are each kept as one JSON-encoded list under a single string key,
     * so every change rewrites the whole list.
     */
    private val appointmentsKey = stringPreferencesKey("mock_appointments")
    private val relativesKey = stringPreferencesKey("mock_relatives")
    /**
     * Only the presence of this key is checked, never its value.
     */
    private val seededKey = stringPreferencesKey("mock_seeded")
    // Two loads at once (a screen's first load and its resume) would both find the flag unset.
    private val seedLock = Mutex()

    /**
     * With 14, slotsForDay offers days from today through today plus 13; the search and calendar
     * both use this window.
     */
    private val horizonDays = 14L
    /**
     * A candidate slot is offered only if it starts more than two hours after the current time.
     */
    private val minLeadHours = 2L
    /**
     * Every appointment created or seeded here carries this one patient id.
     */
    private val patientId = pbId("mockpatient0001")

    // region catalog

    override suspend fun searchPractitioners(
        query: String?,
        specialtyKey: String?,
        city: String?,
        page: Int,
    ): SearchResponse {
        // Pauses 400 ms before answering; the other repository methods pause for their own fixed
        // times.
        delay(400)
        val booked = bookedStartsByPractitioner()
        // A null or blank query becomes empty, which switches the text filter off.
        val q = query?.trim()?.lowercase().orEmpty()

        val results = MockData.practitioners
            .filter { specialtyKey.isNullOrBlank() || it.specialty.key == specialtyKey }
            .filter { city.isNullOrBlank() || cityMatches(it, city) }
            .filter { p ->
                if (q.isEmpty()) return@filter true
                // The query matches any of the three language variants of name, specialty or city,
                // e.g. "cardio" matches a specialty label containing "Cardiology".
                val hay = listOf(
                    p.name.he, p.name.fr, p.name.en,
                    p.specialty.label.he, p.specialty.label.fr, p.specialty.label.en,
                    p.city.label.he, p.city.label.fr, p.city.label.en,
                )
                hay.any { it.lowercase().contains(q) }
            }
            .map { p -> p.toSearchResult(booked[p.id].orEmpty()) }
            .sortedBy { it.nextAvailability ?: "9999" }

        // Every match is returned in a single response reported as page 1 of 1.
        return SearchResponse(page = 1, perPage = 20, totalItems = results.size, totalPages = 1, items = results)
    }

    // Match loosely in any of the city's languages: either name contains the other.
    private fun cityMatches(p: MockPractitioner, city: String): Boolean {
        // Matching works both ways: "tel" finds a city labelled "Tel Aviv", and "Tel Aviv-Yafo"
        // also finds it. Blank input never gets here because the caller filters it out first.
        val needle = city.trim().lowercase()
        return listOf(p.city.label.he, p.city.label.fr, p.city.label.en).any { hay ->
            val h = hay.lowercase()
            h.contains(needle) || needle.contains(h)
        }
    }

    override suspend fun getPractitioner(id: String): PractitionerProfile? {
        delay(250)
        // An unknown id yields null rather than an error.
        val p = MockData.practitioner(id) ?: return null
        // Only this practitioner's active bookings are used, so their next availability skips
        // taken starts.
        val booked = bookedStartsByPractitioner()[id].orEmpty()
        return PractitionerProfile(
            summary = p.toSearchResult(booked),
            consultationTypes = p.motifs.map { m ->
                ConsultationTypeInfo(
                    id = m.id,
                    practitionerId = p.id,
                    label = m.label.resolve(),
                    durationMinutes = m.durationMinutes,
                    priceIls = m.priceIls,
                )
            },
        )
    }

    override suspend fun specialties(): List<SpecialtyRef> =
        MockData.specialties.map { SpecialtyRef(it.id, it.key, it.label.resolve()) }

    override suspend fun cities(): List<String> =
        MockData.cities.map { it.label.resolve() }

    // endregion

    // region slots

    override suspend fun getSlots(
        practitionerId: String,
        consultationTypeId: String,
        from: LocalDate,
        to: LocalDate,
    ): SlotsResponse {
        delay(350)
        // An unknown practitioner or consultation type still yields one DaySlots entry per date,
        // each with an empty slot list.
        val p = MockData.practitioner(practitionerId)
        val motif = p?.motifs?.firstOrNull { it.id == consultationTypeId }
        val booked = p?.let { bookedStartsByPractitioner()[it.id].orEmpty() }.orEmpty()

        // The range includes both ends. If from is after to, days is empty.
        val days = generateSequence(from) { it.plusDays(1) }
            .takeWhile { !it.isAfter(to) }
            .map { day ->
                DaySlots(
                    date = CynofenDates.formatIsoDate(day),
                    slots = if (p == null || motif == null) emptyList()
                    else slotsForDay(p, motif, day, booked),
                )
            }
            .toList()

        return SlotsResponse(
            practitionerId = practitionerId,
            consultationTypeId = consultationTypeId,
            from = CynofenDates.formatIsoDate(from),
            to = CynofenDates.formatIsoDate(to),
            days = days,
        )
    }

    /**
     * Deterministic slots for one day: candidates laid out every motif duration
     * between the practitioner's opening hours (Saturday closed; Friday 8:30–12:30),
     * filtered by lead time and minus anything already booked. A stable per-day
     * RNG picks which candidates are offered.
     */
    private fun slotsForDay(
        p: MockPractitioner,
        motif: MockMotif,
        day: LocalDate,
        bookedStarts: Set<String>,
    ): List<Slot> {
        val today = CynofenDates.today()
        // Days before today or beyond the window have no slots, so a range may contain empty days.
        if (day.isBefore(today) || day.isAfter(today.plusDays(horizonDays - 1))) return emptyList()
        if (day.dayOfWeek == DayOfWeek.SATURDAY) return emptyList()
        // Example: startHour 9 gives 9:00 to 17:00 and startHour 11 gives 11:00 to 18:00, because
        // the end is capped at 18. Fridays always run 8:30 to 12:30.
        val start = if (day.dayOfWeek == DayOfWeek.FRIDAY) LocalTime.of(8, 30) else LocalTime.of(p.startHour, 0)
        val end = if (day.dayOfWeek == DayOfWeek.FRIDAY) LocalTime.of(12, 30) else LocalTime.of(minOf(p.startHour + 8, 18), 0)

        val minStart = CynofenDates.now().plusHours(minLeadHours)
        // The seed depends only on the practitioner id, the date and the motif duration, so
        // repeated calls produce the same random sequence for that day.
        val rng = Random(p.id.hashCode().toLong() * 31 + day.toEpochDay() * 7 + motif.durationMinutes)

        val out = ArrayList<Slot>()
        var cursor = start
        // A candidate is kept only if it ends by the closing time. A 45-minute motif on a Friday
        // gives candidates at 8:30, 9:15, 10:00, 10:45 and 11:30; 12:15 is dropped because it
        // would end at 13:00.
        while (!cursor.plusMinutes(motif.durationMinutes.toLong()).isAfter(end)) {
            val startZ = day.atTime(cursor).atZone(CynofenDates.zone)
            // Offer roughly half the candidates, chosen stably; never a past or booked one.
            val offered = rng.nextFloat() < 0.5f
            // The comparison is strict, so a start exactly two hours from now is not offered.
            if (offered && startZ.isAfter(minStart)) {
                val startIso = startZ.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                // Bookings are matched by exact ISO_OFFSET_DATE_TIME text in CynofenDates.zone. A
                // request start written with another offset or precision is never treated as
                // booked. Only BOOKED and CONFIRMED starts are in this set, so patient-cancelled
                // slots are offered again.
                if (startIso !in bookedStarts) {
                    // The end is the start plus the motif duration, in the same zone and format as
                    // the start.
                    val endIso = startZ.plusMinutes(motif.durationMinutes.toLong())
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                    out.add(Slot(startIso, endIso))
                }
            }
            // Candidates sit back to back, one motif duration apart, starting at opening time.
            cursor = cursor.plusMinutes(motif.durationMinutes.toLong())
        }
        return out
    }

    /**
     * Scans forward from today and returns the first offered start of the first motif, or null
     * when nothing is free in the window.
     */
    private fun nextAvailability(p: MockPractitioner, bookedStarts: Set<String>): String? {
        val motif = p.motifs.first() // representative; the calendar filters per motif anyway
        val today = CynofenDates.today()
        for (offset in 0 until horizonDays) {
            val day = today.plusDays(offset)
            slotsForDay(p, motif, day, bookedStarts).firstOrNull()?.let { return it.start }
        }
        return null
    }

    /**
     * The location id is derived from the city key, so practitioners in the same city share one
     * id.
     */
    private fun MockPractitioner.toSearchResult(bookedStarts: Set<String>) = PractitionerSearchResult(
        id = id,
        displayName = name.resolve(),
        specialty = SpecialtyRef(specialty.id, specialty.key, specialty.label.resolve()),
        location = LocationRef(
            id = pbId("loc${city.key}"),
            city = city.label.resolve(),
            address = address.resolve(),
        ),
        spokenLanguages = languages,
        photoUrl = "file:///android_asset/$photoAsset",
        bio = bio.resolve(),
        verified = true,
        nextAvailability = nextAvailability(this, bookedStarts),
    )

    // endregion

    // region booking

    override suspend fun createAppointment(request: CreateAppointmentRequest): BookingOutcome {
        delay(600)
        // An unknown consultation type id yields Failure("NOT_FOUND") before anything is read or
        // written.
        val (p, motif) = MockData.motif(request.consultationTypeId)
            ?: return BookingOutcome.Failure("NOT_FOUND")

        // Despite its name, dayStr is a LocalDate: the calendar date of the requested start.
        val dayStr = CynofenDates.parse(request.slotStart).toLocalDate()
        val booked = bookedStartsByPractitioner()[p.id].orEmpty()
        // The request counts as free only if its start string exactly equals a slot offered right
        // now. A past start, one inside the lead time, one not drawn, or one already booked all
        // fall through to SlotTaken.
        val stillFree = slotsForDay(p, motif, dayStr, booked).any { it.start == request.slotStart }

        if (!stillFree) {
            // Not bookable anymore (or never was). Offer real slots around there.
            val alternatives = slotsForDay(p, motif, dayStr, booked).take(3) +
                slotsForDay(p, motif, dayStr.plusDays(1), booked).take(2)
            return BookingOutcome.SlotTaken(alternatives.take(5))
        }

        val nowIso = CynofenDates.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        // The stored end follows the motif duration, not any end the client may hold.
        val endIso = CynofenDates.parse(request.slotStart).plusMinutes(motif.durationMinutes.toLong())
            .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val created = Appointment(
            id = randomId(),
            practitionerId = p.id,
            patientId = patientId,
            relativeId = request.relativeId,
            consultationTypeId = motif.id,
            start = request.slotStart,
            end = endIso,
            status = AppointmentStatus.BOOKED,
            note = request.note,
            createdAt = nowIso,
            updatedAt = nowIso,
        )
        // The new appointment is appended. From now on its start is in bookedStartsByPractitioner,
        // which hides it from every slot query.
        mutateAppointments { it + created }
        return BookingOutcome.Confirmed(created)
    }

    /**
     * Returns true only if an appointment with this id was BOOKED or CONFIRMED. Unknown ids and
     * appointments already cancelled or honored return false, and the list is written back
     * unchanged.
     */
    override suspend fun cancelAppointment(id: String, reason: String?): Boolean {
        delay(400)
        var found = false
        val nowIso = CynofenDates.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        mutateAppointments { list ->
            list.map { a ->
                if (a.id == id && a.status in listOf(AppointmentStatus.BOOKED, AppointmentStatus.CONFIRMED)) {
                    // found is set inside the edit transform. It is read only after
                    // mutateAppointments returns, so the result reflects the stored list.
                    found = true
                    // Once the status leaves BOOKED or CONFIRMED, the start drops out of the
                    // booked set and the slot is offered again.
                    a.copy(
                        status = AppointmentStatus.CANCELLED_PATIENT,
                        cancellation = AppointmentCancellation(nowIso, "patient", reason),
                        updatedAt = nowIso,
                    )
                } else a
            }
        }
        return found
    }

    // endregion

    // region appointments & relatives

    override suspend fun myAppointments(): List<AppointmentDetails> {
        delay(300)
        // Seeding runs under seedLock before the read, so the first call already lists the two
        // past visits.
        seedLock.withLock { seedIfNeeded() }
        val rels = readRelatives().associateBy { it.id }
        // Appointments whose consultation type no longer resolves in MockData are dropped. The
        // rest are sorted by start string, newest first.
        return readAppointments().mapNotNull { a ->
            val (p, motif) = MockData.motif(a.consultationTypeId) ?: return@mapNotNull null
            AppointmentDetails(
                appointment = a,
                practitionerName = p.name.resolve(),
                specialtyLabel = p.specialty.label.resolve(),
                city = p.city.label.resolve(),
                motifLabel = motif.label.resolve(),
                priceIls = motif.priceIls,
                relativeName = a.relativeId?.let { rels[it]?.name },
            )
        }.sortedByDescending { it.appointment.start }
    }

    override suspend fun relatives(): List<Relative> = readRelatives()

    /**
     * Relatives are not seeded or locked; each addition goes straight into the stored list.
     */
    override suspend fun addRelative(name: String): Relative {
        val created = Relative(id = randomId(), name = name.trim())
        // The read and the write happen in one DataStore edit, so concurrent additions are applied
        // one after another. A stored list that fails to decode is treated as empty and replaced
        // by a list holding only the new relative.
        context.cynofenDataStore.edit { prefs ->
            val current = prefs[relativesKey]
                ?.let { runCatching { json.decodeFromString<List<Relative>>(it) }.getOrDefault(emptyList()) }
                .orEmpty()
            prefs[relativesKey] = json.encodeToString(current + created)
        }
        return created
    }

    // endregion

    // region persistence helpers

    private suspend fun readAppointments(): List<Appointment> =
        context.cynofenDataStore.data.first()[appointmentsKey]
            ?.let { runCatching { json.decodeFromString<List<Appointment>>(it) }.getOrDefault(emptyList()) }
            ?: emptyList()

    /**
     * Stored text that is missing or does not decode yields an empty list.
     */
    private suspend fun readRelatives(): List<Relative> =
        context.cynofenDataStore.data.first()[relativesKey]
            ?.let { runCatching { json.decodeFromString<List<Relative>>(it) }.getOrDefault(emptyList()) }
            ?: emptyList()

    /**
     * transform gets the current decoded list, or an empty one if the stored text is missing or
     * unreadable. Its result replaces the whole stored list in one edit.
     */
    private suspend fun mutateAppointments(transform: (List<Appointment>) -> List<Appointment>) {
        context.cynofenDataStore.edit { prefs ->
            val current = prefs[appointmentsKey]
                ?.let { runCatching { json.decodeFromString<List<Appointment>>(it) }.getOrDefault(emptyList()) }
                .orEmpty()
            prefs[appointmentsKey] = json.encodeToString(transform(current))
        }
    }

    /** Starts of active appointments per practitioner. */
    private suspend fun bookedStartsByPractitioner(): Map<String, Set<String>> =
        readAppointments()
            .filter { it.status in listOf(AppointmentStatus.BOOKED, AppointmentStatus.CONFIRMED) }
            .groupBy { it.practitionerId }
            .mapValues { (_, list) -> list.map { it.start }.toSet() }

    /** Seeds one honored and one cancelled past visit, once. */
    private suspend fun seedIfNeeded() {
        val dataStore = context.cynofenDataStore
        // Any stored value for the flag skips seeding. Once set, it is never cleared here.
        if (dataStore.data.first()[seededKey] != null) return
        val p1 = MockData.practitioners[0]
        val p2 = MockData.practitioners[8]
        val f = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        // The honored visit starts at 10:00 twelve days ago and the cancelled one at 16:30
        // thirty-two days ago, both with seconds and nanos zeroed, so their ISO text has no
        // fractional part.
        val honored = CynofenDates.now().minusDays(12).withHour(10).withMinute(0).withSecond(0).withNano(0)
        val cancelled = CynofenDates.now().minusDays(32).withHour(16).withMinute(30).withSecond(0).withNano(0)
        // Neither seeded visit is BOOKED or CONFIRMED, so neither hides a slot; both dates also
        // fall before today and outside the slot window.
        val seeded = listOf(
            Appointment(
                id = randomId(),
                practitionerId = p1.id,
                patientId = patientId,
                consultationTypeId = p1.motifs[0].id,
                start = honored.format(f),
                end = honored.plusMinutes(p1.motifs[0].durationMinutes.toLong()).format(f),
                status = AppointmentStatus.HONORED,
                createdAt = honored.minusDays(9).format(f),
                updatedAt = honored.format(f),
            ),
            Appointment(
                id = randomId(),
                practitionerId = p2.id,
                patientId = patientId,
                consultationTypeId = p2.motifs[1].id,
                start = cancelled.format(f),
                end = cancelled.plusMinutes(p2.motifs[1].durationMinutes.toLong()).format(f),
                status = AppointmentStatus.CANCELLED_PATIENT,
                cancellation = AppointmentCancellation(
                    at = cancelled.minusDays(2).format(f),
                    by = "patient",
                    reason = null,
                ),
                createdAt = cancelled.minusDays(15).format(f),
                updatedAt = cancelled.minusDays(2).format(f),
            ),
        )
        // The visits are appended first, and the flag follows in a separate edit.
        mutateAppointments { it + seeded }
        dataStore.edit { it[seededKey] = "1" }
    }

    /**
     * Example: a UUID's 32 hex digits, without dashes and lowercased, cut to their first 15
     * characters.
     */
    private fun randomId(): String =
        UUID.randomUUID().toString().replace("-", "").lowercase().take(15)

    // endregion
}
