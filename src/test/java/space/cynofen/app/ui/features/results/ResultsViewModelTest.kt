/*
 * Checks that ResultsViewModel reports Error when its KtorCynofenRepository can reach no server,
 * and that retry then shows the matches. The retry reaches BookingApiStandIn started on the same
 * port and must show every mock practitioner whose specialty key is dentist. The real HTTP
 * repository is used, so the first failure is a genuine refused connection.
 */
package space.cynofen.app.ui.features.results

import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import space.cynofen.app.FreshApp
import space.cynofen.app.app
import space.cynofen.app.data.mock.MockCynofenRepository
import space.cynofen.app.data.mock.MockData
import space.cynofen.app.data.remote.KtorCynofenRepository
import space.cynofen.app.stubs.BookingApiStandIn
import space.cynofen.app.ui.features.idleUntil

@RunWith(RobolectricTestRunner::class)
class ResultsViewModelTest {
    @get:Rule val fresh = FreshApp()

    @Test fun `a failed search shows the error state, and retry once the server answers shows the matches`() {
        val port = ServerSocket(0).use { it.localPort } // free, and nothing listens there now
        val v = ResultsViewModel(KtorCynofenRepository("http://127.0.0.1:$port"), "dentist", "", "")
        idleUntil { v.uiState.value != ResultsUiState.Loading }
        assertEquals(ResultsUiState.Error, v.uiState.value)

        val server = BookingApiStandIn(MockCynofenRepository(app()), port).apply { start() }
        try {
            v.retry()
            idleUntil { v.uiState.value is ResultsUiState.Success }
            val dentists = MockData.practitioners.filter { it.specialty.key == "dentist" }.map { it.id }
            // Compared as sets, so the order of the results does not matter.
            assertEquals(dentists.toSet(), (v.uiState.value as ResultsUiState.Success).items.map { it.id }.toSet())
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop()
        }
    }
}
