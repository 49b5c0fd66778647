package space.cynofen.app.ui.features.results

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.ui.components.CynofenLoadingIndicator
import space.cynofen.app.ui.components.CynofenTopBar
import space.cynofen.app.ui.components.EmptyState
import space.cynofen.app.ui.components.PractitionerCard
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine600

/** Search results for the route's specialty, city and q arguments, in the repository's order. */
@Composable
fun ResultsScreen(onOpen: (String) -> Unit) {
    val app = LocalContext.current.applicationContext as CynofenApplication
    val vm: ResultsViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                // The route's query arguments; an absent one searches unfiltered.
                val args = createSavedStateHandle()
                ResultsViewModel(
                    app.container.repository,
                    specialtyKey = args.get<String>("specialty").orEmpty(),
                    city = args.get<String>("city").orEmpty(),
                    query = args.get<String>("q").orEmpty(),
                )
            }
        },
    )
    val state by vm.uiState.collectAsStateWithLifecycle()
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val back: () -> Unit = { backDispatcher?.onBackPressed() }

    Scaffold(
        topBar = { CynofenTopBar(title = stringResource(R.string.results_title), onBack = back) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (val s = state) {
                ResultsUiState.Loading -> CynofenLoadingIndicator(
                    diameter = 40.dp,
                    indicatorColor = Pine600,
                    trackColor = Pine100,
                    modifier = Modifier.align(Alignment.Center),
                )
                ResultsUiState.Error -> EmptyState(
                    text = stringResource(R.string.booking_error_generic),
                    modifier = Modifier.align(Alignment.Center),
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = vm::retry,
                )
                is ResultsUiState.Success -> if (s.items.isEmpty()) {
                    EmptyState(
                        text = stringResource(R.string.results_empty),
                        modifier = Modifier.align(Alignment.Center),
                        title = stringResource(R.string.results_empty_title),
                        actionLabel = stringResource(R.string.empty_results_action),
                        onAction = back,
                    )
                } else {
                    Column(Modifier.fillMaxSize()) {
                        Text(
                            text = pluralStringResource(R.plurals.results_count, s.items.size, s.items.size),
                            style = MaterialTheme.typography.labelLarge,
                            color = N600,
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        )
                        LazyColumn(
                            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            items(s.items, key = { it.id }) { practitioner ->
                                PractitionerCard(
                                    practitioner = practitioner,
                                    nextAvailabilityIso = practitioner.nextAvailability,
                                    onClick = { onOpen(practitioner.id) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
