/*
 * Books practitioner appointments through a JSON HTTP API with a Ktor client. Search and slot
 * queries are GET requests whose JSON bodies are decoded straight into response models. Booking
 * and cancellation are POST requests that return results based on the HTTP status rather than on
 * exceptions. Every request sends an Accept-Language header derived from the device locale, and
 * all calls share one client that is built when the repository is created.
 */
package space.cynofen.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import space.cynofen.app.data.model.Appointment
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CancelAppointmentRequest
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.ErrorResponse
import space.cynofen.app.data.model.PractitionerProfile
import space.cynofen.app.data.model.Relative
import space.cynofen.app.data.model.SearchResponse
import space.cynofen.app.data.model.SlotTakenResponse
import space.cynofen.app.data.model.SlotsResponse
import space.cynofen.app.data.model.SpecialtyRef
import space.cynofen.app.data.repository.CynofenRepository
import space.cynofen.app.util.CynofenDates
import java.time.LocalDate
import java.util.Locale

/**
 * Implémentation Ktor du contrat [CynofenRepository], sur l'API HTTP (`…/api/v1/…`).
 *
 * ⚠️ Les opérations "CRUD simple" (voir [PB_TODO]) doivent être branchées sur le
 * SDK PocketBase (collections `practitioners`, `consultation_types`, `relatives`,
 * `specialties`, `locations`). Tant que ce n'est pas fait, elles lèvent
 * [UnsupportedOperationException] avec un marqueur explicite.
 */
class KtorCynofenRepository(
    private val baseUrl: String = "https://api.booking-service.example/api/v1",
) : CynofenRepository {

    /**
     * One CIO client serves every request made by this repository instance; it is created once
     * along with the instance.
     */
    private val client = HttpClient(CIO) {
        // With this off, non-2xx responses do not throw, which lets createAppointment and
        // cancelAppointment branch on the status code themselves.
        expectSuccess = false
        // Unknown JSON keys are skipped, so extra server fields do not break decoding into the
        // data models.
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    /**
     * The header is read from the locale on each call, so a locale change applies to the next
     * request. Any language other than French or English falls back to "he"; for example, a "de"
     * locale sends "he".
     */
    private fun acceptLanguage(): String =
        when (Locale.getDefault().language) {
            "fr" -> "fr"
            "en" -> "en"
            else -> "he"
        }

    /**
     * Null or blank filters are left out of the query entirely. For example, query "" with city
     * "Paris" sends only city=Paris and page.
     */
    override suspend fun searchPractitioners(
        query: String?, specialtyKey: String?, city: String?, page: Int,
    ): SearchResponse = client.get {
        url("$baseUrl/search")
        header(HttpHeaders.AcceptLanguage, acceptLanguage())
        query?.takeIf { it.isNotBlank() }?.let { parameter("q", it) }
        specialtyKey?.takeIf { it.isNotBlank() }?.let { parameter("specialty", it) }
        city?.takeIf { it.isNotBlank() }?.let { parameter("city", it) }
        // The page is always sent, even when every filter is omitted.
        parameter("page", page)
    }.body()

    /**
     * The practitioner id goes into the path, and the consultation type and the from/to range go
     * into the query string.
     */
    override suspend fun getSlots(
        practitionerId: String, consultationTypeId: String, from: LocalDate, to: LocalDate,
    ): SlotsResponse = client.get {
        url("$baseUrl/practitioners/$practitionerId/slots")
        header(HttpHeaders.AcceptLanguage, acceptLanguage())
        parameter("consultationTypeId", consultationTypeId)
        parameter("from", CynofenDates.formatIsoDate(from))
        parameter("to", CynofenDates.formatIsoDate(to))
    }.body()

    /**
     * The outcome is chosen from the status code rather than from exceptions.
     */
    override suspend fun createAppointment(request: CreateAppointmentRequest): BookingOutcome {
        val response = client.post {
            url("$baseUrl/appointments")
            header(HttpHeaders.AcceptLanguage, acceptLanguage())
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Only 201 decodes an Appointment. 409 decodes the slot-taken body and keeps only its
        // alternatives. Any other status becomes Failure carrying the error code, or null if the
        // body cannot be read as an ErrorResponse.
        return when (response.status.value) {
            201 -> BookingOutcome.Confirmed(response.body<Appointment>())
            409 -> BookingOutcome.SlotTaken(response.body<SlotTakenResponse>().alternatives)
            else -> BookingOutcome.Failure(runCatching { response.body<ErrorResponse>().error.code }.getOrNull())
        }
    }

    override suspend fun cancelAppointment(id: String, reason: String?): Boolean {
        val response = client.post {
            url("$baseUrl/appointments/$id/cancel")
            header(HttpHeaders.AcceptLanguage, acceptLanguage())
            contentType(ContentType.Application.Json)
            // The optional reason is wrapped in a request body and posted to the id-specific
            // cancel path.
            setBody(CancelAppointmentRequest(reason))
        }
        // 200 → annulé ; tout autre statut → false.
        return response.status.value == 200
    }

    override suspend fun getPractitioner(id: String): PractitionerProfile =
        throw UnsupportedOperationException(PB_TODO)

    override suspend fun myAppointments(): List<AppointmentDetails> =
        throw UnsupportedOperationException(PB_TODO)

    override suspend fun relatives(): List<Relative> =
        throw UnsupportedOperationException(PB_TODO)

    override suspend fun addRelative(name: String): Relative =
        throw UnsupportedOperationException(PB_TODO)

    override suspend fun specialties(): List<SpecialtyRef> =
        throw UnsupportedOperationException(PB_TODO)

    override suspend fun cities(): List<String> =
        throw UnsupportedOperationException(PB_TODO)

    /**
     * The message is shared by every contract operation that throws UnsupportedOperationException.
     */
    private companion object {
        @Suppress("ktlint:standard:max-line-length")
        const val PB_TODO =
            "CRUD simple hors contrat métier : à brancher sur le SDK PocketBase " +
                "(collections practitioners, consultation_types, relatives, specialties, locations)."
    }
}
