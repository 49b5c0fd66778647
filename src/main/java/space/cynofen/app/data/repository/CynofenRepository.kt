/*
 * Declares, as suspending calls, the app's data operations: listing cities and specialties,
 * searching practitioners and loading a profile, reading slots for a date range, booking, listing
 * and cancelling the user's own appointments, and listing or adding relatives.
 */
package space.cynofen.app.data.repository

import java.time.LocalDate
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.PractitionerProfile
import space.cynofen.app.data.model.Relative
import space.cynofen.app.data.model.SearchResponse
import space.cynofen.app.data.model.SlotsResponse
import space.cynofen.app.data.model.SpecialtyRef

/**
 * The app's data facade.
 */
interface CynofenRepository {
    // ── Discovery ──
    suspend fun cities(): List<String>
    suspend fun specialties(): List<SpecialtyRef>
    /**
     * With every default, the call asks for page 1 with no query, specialty or city filter.
     */
    suspend fun searchPractitioners(query: String? = null, specialtyKey: String? = null, city: String? = null, page: Int = 1): SearchResponse
    /**
     * The result is nullable, so callers must handle a missing profile.
     */
    suspend fun getPractitioner(id: String): PractitionerProfile?

    // ── Availability ──
    suspend fun getSlots(practitionerId: String, consultationTypeId: String, from: LocalDate, to: LocalDate): SlotsResponse

    // ── Booking ──
    suspend fun createAppointment(request: CreateAppointmentRequest): BookingOutcome

    // ── Own data (the user's own account) ──
    suspend fun myAppointments(): List<AppointmentDetails>
    /**
     * The reason is optional and defaults to null.
     */
    suspend fun cancelAppointment(id: String, reason: String? = null): Boolean

    // ── Relatives ──
    suspend fun relatives(): List<Relative>
    /**
     * Only a name is supplied; the rest of the returned Relative comes from the implementation.
     */
    suspend fun addRelative(name: String): Relative
}
