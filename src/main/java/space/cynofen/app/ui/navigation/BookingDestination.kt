/*
 * Turns a booking back-stack entry's string arguments into BookingScreen inputs and maps the
 * screen's exit callbacks onto back-stack pops.
 */
package space.cynofen.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import space.cynofen.app.ui.features.booking.BookingScreen

internal class BookingDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing practitionerId becomes an empty string, never null.
        val practitionerId = entry.arguments?.getString("practitionerId").orEmpty()
        // Absent or blank values, such as "" or "  ", reach the screen as null; slotStart below
        // follows the same rule.
        val motifId = entry.arguments?.getString("motifId")?.takeIf { it.isNotBlank() }
        val slotStart = entry.arguments?.getString("slotStart")?.takeIf { it.isNotBlank() }
        // Passing false to popBackStack keeps the HOME entry itself, so both home-bound exits pop
        // only the entries above it.
        BookingScreen(
            practitionerId = practitionerId,
            motifId = motifId,
            initialDateTime = slotStart,
            onBack = { navController.popBackStack() },
            // The finished booking is popped unsaved, so the home tab does not restore it later.
            onBookingConfirmed = { navController.popBackStack(Routes.HOME, false); navController.navigateToTab(Routes.APPOINTMENTS) },
            onBackToHome = { navController.popBackStack(Routes.HOME, false) }
        )
    }
}
