/*
 * A stand-in for the booking API server, used by the tests: it answers on loopback the four calls
 * that KtorCynofenRepository makes, doing the work through the repository handed to it (the app's
 * MockCynofenRepository), and records the Accept-Language header and query of the last request.
 */
package space.cynofen.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import space.cynofen.app.data.model.ApiError
import space.cynofen.app.data.model.BookingOutcome
import space.cynofen.app.data.model.CancelAppointmentRequest
import space.cynofen.app.data.model.CreateAppointmentRequest
import space.cynofen.app.data.model.ErrorResponse
import space.cynofen.app.data.model.SlotTakenResponse
import space.cynofen.app.data.repository.CynofenRepository

class BookingApiStandIn(private val repository: CynofenRepository, port: Int = 0) {
    private val json = Json { ignoreUnknownKeys = true }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    @Volatile var lastAcceptLanguage: String? = null
        private set
    @Volatile var lastQuery: String? = null
        private set

    init {
        server.createContext("/") { ex -> try { runBlocking { handle(ex) } } finally { ex.close() } }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private suspend fun handle(ex: HttpExchange) {
        lastAcceptLanguage = ex.requestHeaders.getFirst("Accept-Language")
        lastQuery = ex.requestURI.rawQuery
        val q = lastQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }
        val path = ex.requestURI.path
        val slots = Regex("/practitioners/([^/]+)/slots").matchEntire(path)
        val cancel = Regex("/appointments/([^/]+)/cancel").matchEntire(path)
        when {
            ex.requestMethod == "GET" && path == "/search" -> ex.reply(
                200,
                json.encodeToString(repository.searchPractitioners(q["q"], q["specialty"], q["city"], q["page"]?.toInt() ?: 1)),
            )
            ex.requestMethod == "GET" && slots != null -> ex.reply(
                200,
                json.encodeToString(
                    repository.getSlots(
                        slots.groupValues[1], q["consultationTypeId"].orEmpty(),
                        LocalDate.parse(q["from"]), LocalDate.parse(q["to"]),
                    ),
                ),
            )
            ex.requestMethod == "POST" && path == "/appointments" ->
                when (val outcome = repository.createAppointment(json.decodeFromString<CreateAppointmentRequest>(ex.body()))) {
                    is BookingOutcome.Confirmed -> ex.reply(201, json.encodeToString(outcome.appointment))
                    is BookingOutcome.SlotTaken -> ex.reply(
                        409,
                        json.encodeToString(SlotTakenResponse(ApiError("SLOT_TAKEN", "Slot already taken"), outcome.alternatives)),
                    )
                    is BookingOutcome.Failure -> ex.error(if (outcome.code == "NOT_FOUND") 404 else 400, outcome.code ?: "BAD_REQUEST")
                }
            ex.requestMethod == "POST" && cancel != null -> {
                val reason = ex.body().takeIf { it.isNotBlank() }?.let { json.decodeFromString<CancelAppointmentRequest>(it).reason }
                if (repository.cancelAppointment(cancel.groupValues[1], reason)) ex.reply(200, "{}")
                else ex.error(404, "NOT_FOUND")
            }
            else -> ex.error(404, "NOT_FOUND")
        }
    }

    private fun HttpExchange.body(): String = requestBody.readBytes().toString(Charsets.UTF_8)

    private fun HttpExchange.error(status: Int, code: String) =
        reply(status, json.encodeToString(ErrorResponse(ApiError(code, code))))

    private fun HttpExchange.reply(status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.write(bytes)
    }
}
