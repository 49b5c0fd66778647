/*
 * Chooses the app's top-level screen from the session store's state, then hosts the tab navigation
 * graph. CynofenRoot collects the session state: null shows a blank background, SessionState.None
 * shows onboarding, and any other state builds MainScaffold with that session. MainScaffold
 * creates one NavHostController and shares it with the bottom bar, every route in the NavHost and
 * BookingDestination. The bottom bar is shown only while the current route is one of the three tab
 * routes. Screens move forward through the Routes builders, while tab taps go through
 * navigateToTab.
 */
package space.cynofen.app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.local.SessionState
import space.cynofen.app.ui.features.appointments.AppointmentsScreen
import space.cynofen.app.ui.features.health.HealthScreen
import space.cynofen.app.ui.features.home.HomeScreen
import space.cynofen.app.ui.features.onboarding.OnboardingScreen
import space.cynofen.app.ui.features.practitioner.PractitionerScreen
import space.cynofen.app.ui.features.results.ResultsScreen

@Composable
fun CynofenRoot() {
    // The application class must be CynofenApplication, or this cast throws.
    val app = LocalContext.current.applicationContext as CynofenApplication
    // With null as the initial value, "not emitted yet" stays distinct from a loaded
    // SessionState.None, so onboarding is not shown before the stored session arrives.
    val state = app.container.sessionStore.state.collectAsStateWithLifecycle(initialValue = null).value
    if (state == null) {
        // This is an empty placeholder painted in the theme background while the first state is
        // pending.
        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
    } else if (state == SessionState.None) {
        OnboardingScreen(sessionStore = app.container.sessionStore)
    } else {
        MainScaffold(session = state)
    }
}

@Composable
private fun MainScaffold(session: SessionState) {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    val currentRoute = backStack?.destination?.route
    val tabs = listOf(
        BottomTab(Routes.HOME, R.string.nav_home, R.drawable.ic_home_line, R.drawable.ic_home_solid),
        BottomTab(Routes.APPOINTMENTS, R.string.nav_appointments, R.drawable.ic_calendar_check_line, R.drawable.ic_calendar_check_solid),
        BottomTab(Routes.HEALTH, R.string.nav_health, R.drawable.ic_heart_pulse_line, R.drawable.ic_heart_pulse_solid),
    )
    // This is an exact string match on the route pattern. Results, practitioner and booking hide
    // the bar, and so does a null route before the first back stack entry exists.
    val showBottomBar = currentRoute in tabs.map { it.route }
    // The color is read here because the drawBehind lambda is not composable and cannot read
    // MaterialTheme itself.
    val hairline = MaterialTheme.colorScheme.outlineVariant
    // Keying on nav keeps one BookingDestination for the lifetime of this controller across
    // recompositions.
    val booking = remember(nav) { BookingDestination(nav) }
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                Surface(
                    modifier = Modifier.drawBehind {
                        // 1dp hairline top border
                        drawLine(
                            color = hairline,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            strokeWidth = 1.dp.toPx(),
                        )
                    },
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                ) {
                    NavigationBar {
                        tabs.forEach { tab ->
                            val selected = currentRoute == tab.route
                            NavigationBarItem(
                                selected = selected,
                                onClick = { nav.navigateToTab(tab.route) },
                                icon = { TabIcon(selected, tab) },
                            )
                        }
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        NavHost(navController = nav, startDestination = Routes.HOME, modifier = Modifier.padding(padding)) {
            composable(Routes.HOME) {
                // The specialty, city and query from Home are put into the results route, and a
                // new entry is pushed above Home.
                HomeScreen(session = session) { specialty, city, q -> nav.navigate(Routes.results(specialty, city, q)) }
            }
            // Each argument defaults to "", so it is optional when the route is matched.
            composable(
                Routes.RESULTS,
                arguments = listOf(
                    navArgument("specialty") { type = NavType.StringType; defaultValue = "" },
                    navArgument("city") { type = NavType.StringType; defaultValue = "" },
                    navArgument("q") { type = NavType.StringType; defaultValue = "" },
                ),
            ) {
                ResultsScreen(onOpen = { id -> nav.navigate(Routes.practitioner(id)) })
            }
            // The practitioner id from the results list arrives through Routes.practitioner.
            composable(Routes.PRACTITIONER) {
                // Booking receives the practitioner id, motif id and chosen slot through
                // Routes.booking.
                PractitionerScreen(onBook = { id, motifId, slot -> nav.navigate(Routes.booking(id, motifId, slot)) })
            }
            composable(
                Routes.BOOKING,
                arguments = listOf(
                    navArgument("motifId") { type = NavType.StringType; defaultValue = "" },
                    navArgument("slotStart") { type = NavType.StringType; defaultValue = "" },
                ),
            ) { entry ->
                with(booking) { invoke(entry) }
            }
            composable(Routes.APPOINTMENTS) { AppointmentsScreen() }
            composable(Routes.HEALTH) { HealthScreen() }
        }
    }
}

// Switches tabs keeping one back stack per tab: pops to the start destination while saving state.
internal fun NavHostController.navigateToTab(route: String) {
    navigate(route) {
        // The trace shows why this keeps the stack shallow. Starting on Home, tapping Appointments
        // and then Health leaves Home, Health rather than Home, Appointments, Health.
        // Appointments' saved state stays available for a later return.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        // Tapping the tab that is already shown does not push a second copy of it.
        launchSingleTop = true
        // Returning to a tab brings back the state that was saved when it was popped.
        restoreState = true
    }
}
