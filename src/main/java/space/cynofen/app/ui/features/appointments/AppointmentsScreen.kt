/*
 * Shows the user's appointments in two tabs, upcoming and past, fed by an AppointmentsViewModel
 * that exposes a single UI state flow. The screen reads loading, the two lists and the
 * cancel-related fields from that state. It sends actions back to the view model: load on each
 * resume, askCancel from a card, and confirmCancel or dismissCancel from the dialog. Only the
 * upcoming tab passes a cancel action to its cards. When the state holds a cancel target, a
 * confirmation dialog is drawn on top of the scaffold.
 */
package space.cynofen.app.ui.features.appointments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.model.AppointmentDetails
import space.cynofen.app.ui.components.CynofenCard
import space.cynofen.app.ui.components.CynofenConfirmDialog
import space.cynofen.app.ui.components.CynofenDestructiveTextButton
import space.cynofen.app.ui.components.CynofenLoadingIndicator
import space.cynofen.app.ui.components.CynofenSegmentedTabs
import space.cynofen.app.ui.components.CynofenTopBar
import space.cynofen.app.ui.components.EmptyState
import space.cynofen.app.ui.components.LtrText
import space.cynofen.app.ui.components.PractitionerAvatar
import space.cynofen.app.ui.components.StatusChip
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.util.CynofenDates

/**
 * Entry composable for the appointments tab. It builds or reuses its view model, follows its
 * state, and keeps the selected tab locally.
 */
@Composable
fun AppointmentsScreen() {
    // Assumes the application object is a CynofenApplication. Any other type makes this cast
    // throw.
    val app = LocalContext.current.applicationContext as CynofenApplication
    // The initializer runs only when no AppointmentsViewModel exists yet for the current owner.
    // Later recompositions get the same instance and the same repository.
    val vm: AppointmentsViewModel = viewModel(
        factory = viewModelFactory { initializer { AppointmentsViewModel(app.container.repository) } },
    )
    // Collection follows the lifecycle, so state updates stop while the screen is below STARTED
    // and resume with it.
    val state by vm.uiState.collectAsStateWithLifecycle()
    // Tab 0 is upcoming and tab 1 is past. rememberSaveable keeps the choice across configuration
    // changes and saved-state restore.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // The view model outlives a tab switch, so the list is fetched again each time the screen
    // comes back (a booking just made then shows up).
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { vm.load() }

    Scaffold(
        topBar = { CynofenTopBar(title = stringResource(R.string.appts_title)) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The tab labels are given in index order, so the index reported by onSelect matches
            // the tab values used below.
            CynofenSegmentedTabs(
                options = listOf(stringResource(R.string.tab_upcoming), stringResource(R.string.tab_past)),
                selectedIndex = tab,
                onSelect = { tab = it },
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            )
            // Picks the list for the current tab. The loading and empty checks below work on this
            // list only, so the other tab's contents play no part.
            val list = if (tab == 0) state.upcoming else state.past
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                // Loading is checked first, so the spinner replaces the list even when the current
                // tab already has items. The empty message is checked next, and the list comes
                // last.
                when {
                    state.loading -> CynofenLoadingIndicator(diameter = 40.dp, indicatorColor = Pine600, trackColor = Pine100)
                    // Each tab has its own empty title and text. An empty past tab does not show
                    // the upcoming wording.
                    list.isEmpty() -> if (tab == 0) {
                        EmptyState(
                            text = stringResource(R.string.appts_empty_upcoming),
                            title = stringResource(R.string.appts_empty_upcoming_title),
                        )
                    } else {
                        EmptyState(
                            text = stringResource(R.string.appts_empty_past),
                            title = stringResource(R.string.appts_empty_past_title),
                        )
                    }
                    else -> LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Items are keyed by appointment id, so ids must be unique within a list;
                        // LazyColumn rejects duplicate keys. Only the upcoming tab gets a cancel
                        // callback, and it asks the view model to open the dialog for that visit.
                        items(list, key = { it.appointment.id }) { d ->
                            AppointmentCard(d, onCancel = if (tab == 0) ({ vm.askCancel(d) }) else null)
                        }
                    }
                }
            }
        }
    }

    // The dialog is composed outside the Scaffold whenever the state holds a cancel target. It
    // disappears once the view model clears that target.
    state.cancelTarget?.let { target ->
        val context = LocalContext.current
        // The body names the practitioner and the visit's formatted start. While cancelling is
        // true the dialog shows its loading state. Confirming and dismissing both go to the view
        // model, which owns the outcome.
        CynofenConfirmDialog(
            title = stringResource(R.string.cancel_confirm_title),
            body = {
                Text(
                    stringResource(
                        R.string.cancel_confirm_body,
                        target.practitionerName,
                        CynofenDates.dateTimeLine(context, target.appointment.start),
                    ),
                )
            },
            confirmLabel = stringResource(R.string.cancel_confirm_yes),
            dismissLabel = stringResource(R.string.cancel_confirm_no),
            destructive = true,
            loading = state.cancelling,
            icon = painterResource(R.drawable.ic_calendar_x),
            onConfirm = vm::confirmCancel,
            onDismiss = vm::dismissCancel,
        )
    }
}

/** One visit: practitioner, motif, who it is for, when, price and status; a cancel action when [onCancel] is set. */
@Composable
private fun AppointmentCard(d: AppointmentDetails, onCancel: (() -> Unit)?) {
    // The context is needed because CynofenDates.dateTimeLine takes it to format the start.
    val context = LocalContext.current
    CynofenCard {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // No photo URL is passed, so the avatar is built from the name alone.
                PractitionerAvatar(name = d.practitionerName, photoUrl = null, size = 48)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // The name and the specialty-and-city line are each kept to one line with an
                    // ellipsis, so a card's header height does not grow with long text.
                    Text(
                        text = d.practitionerName,
                        style = MaterialTheme.typography.titleMedium,
                        color = Ink,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = "${d.specialtyLabel} · ${d.city}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = N600,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The status chip sits at the top end of the header row, beside the weighted name
                // column.
                StatusChip(d.appointment.status)
            }
            // The divider has equal 12dp spacing on both sides, separating the header from the
            // visit details.
            Spacer(Modifier.height(12.dp))
            HorizontalDivider(thickness = 1.dp, color = N100)
            Spacer(Modifier.height(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(d.motifLabel, style = MaterialTheme.typography.titleSmall, color = Ink)
                // The relative line appears only when the visit is booked for someone else, that
                // is, when relativeName is not null.
                d.relativeName?.let {
                    Text(
                        "${stringResource(R.string.for_relative_label)} · $it",
                        style = MaterialTheme.typography.bodyMedium,
                        color = N600,
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painterResource(R.drawable.ic_calendar), contentDescription = null,
                        modifier = Modifier.size(16.dp), tint = Pine600,
                    )
                    // The date uses the same dateTimeLine formatting as the cancel dialog's body,
                    // so both show the start in the same form.
                    LtrText(
                        CynofenDates.dateTimeLine(context, d.appointment.start),
                        style = MaterialTheme.typography.bodyMedium,
                        color = Ink,
                    )
                }
                // The price in shekels is inserted into the price_format string resource.
                LtrText(
                    stringResource(R.string.price_format, d.priceIls),
                    style = MaterialTheme.typography.labelLarge,
                    color = N600,
                )
            }
            // A null onCancel, as on the past tab, leaves the card with no cancel action at all.
            if (onCancel != null) {
                // Modifier.align here is the column-scope version, so the button sits at the end
                // edge of the card's content column.
                CynofenDestructiveTextButton(
                    text = stringResource(R.string.cancel_appt),
                    icon = painterResource(R.drawable.ic_calendar_x),
                    onClick = onCancel,
                    modifier = Modifier.align(Alignment.End),
                )
            }
        }
    }
}
