/*
 * Draws the home screen: a greeting and a search card in a scrolling column under a top bar, plus
 * an account dialog. HomeViewModel supplies uiState, which is collected here and handed, with the
 * screen's search-field holders and onSearch, to HomeScreenCardContent, which renders the card
 * body. The top bar's account click sets showAccount, which brings up the dialog. Confirming it
 * closes the dialog and launches logoutSession on the screen's coroutine scope. The session
 * parameter only picks the email in the bar and the dialog's label and body.
 */
package space.cynofen.app.ui.features.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.local.SessionState
import space.cynofen.app.ui.components.CynofenConfirmDialog
import space.cynofen.app.ui.components.CynofenHomeTopBar
import space.cynofen.app.ui.features.booking.logoutSession
import space.cynofen.app.ui.theme.cynofenShadow

@Composable
fun HomeScreen(session: SessionState, onSearch: (String, String?, String?) -> Unit) {
    // This cast throws if the application class is not CynofenApplication.
    val app = LocalContext.current.applicationContext as CynofenApplication
    // viewModel returns the instance already stored for the current owner, so the initializer runs
    // only when none exists yet and reads the repository from the app container once per instance.
    val vm: HomeViewModel = viewModel(
        factory = viewModelFactory {
            initializer { HomeViewModel(app.container.repository) }
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so the card keeps the last value
    // emitted before that.
    val state = vm.uiState.collectAsStateWithLifecycle()
    // Launched work is cancelled when HomeScreen leaves composition, which can interrupt
    // logoutSession.
    val scope = rememberCoroutineScope()
    // These holders use remember, not rememberSaveable, so the specialty, city, query and focus
    // flag reset to empty or false when the activity is recreated. They are passed on as
    // MutableState objects, so the card content works on the live holders rather than copies of
    // their values.
    val selectedSpecialty = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    val cityFocused = remember { mutableStateOf(false) }
    var showAccount by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            val email = (session as? SessionState.LoggedIn)?.email
            CynofenHomeTopBar(email = email, onAccountClick = { showAccount = true })
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.home_greeting),
                style = MaterialTheme.typography.headlineLarge,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(16.dp))
            val cardShape = MaterialTheme.shapes.large
            // Elevation is zero so the card adds no shadow of its own on top of cynofenShadow.
            Card(
                modifier = Modifier.cynofenShadow(2, cardShape),
                shape = cardShape,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                // The search button sends an empty specialty when none is chosen.
                val content = remember(onSearch, state) {
                    // Keyed on onSearch and the state holder, so the content object is rebuilt
                    // only when the caller passes a new callback or the collected holder changes;
                    // the mutable holders are the same instances on every composition.
                    HomeScreenCardContent(onSearch, selectedSpecialty, state, city, cityFocused, query)
                }
                // Invoked inside the Card's content lambda, so whatever it emits is laid out in
                // the card's column.
                with(content) { invoke() }
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    // The dialog sits outside the Scaffold and is composed only while showAccount is true; both
    // confirm and dismiss clear the flag.
    if (showAccount) {
        CynofenConfirmDialog(
            title = stringResource(R.string.account_title),
            confirmLabel = if (session is SessionState.LoggedIn) {
                stringResource(R.string.logout)
            } else {
                stringResource(R.string.login_cta)
            },
            onConfirm = {
                showAccount = false
                scope.launch { logoutSession(app) }
            },
            onDismiss = { showAccount = false },
            dismissLabel = stringResource(R.string.action_close),
            body = {
                Text(
                    text = when (session) {
                        is SessionState.LoggedIn -> session.email
                        else -> stringResource(R.string.guest_label)
                    },
                    style = MaterialTheme.typography.bodyLarge,
                )
            },
        )
    }
}
