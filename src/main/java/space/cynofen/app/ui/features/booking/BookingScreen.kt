/*
 * Runs the booking flow for one practitioner through a BookingViewModel built from the repository
 * and the route arguments. The screen renders the view model's current step: choosing a motif,
 * picking a slot, saying who the visit is for, a recap with confirmation, and finally a done page.
 * User input goes straight to view-model methods, and the screen only reads the resulting state.
 * Back presses first ask the view model to step back. The session store decides whether the recap
 * offers login or a confirm button. A loading state or a missing profile replaces the whole body.
 */
package space.cynofen.app.ui.features.booking

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.time.LocalDate
import kotlinx.coroutines.launch
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.local.SessionState
import space.cynofen.app.ui.components.CynofenCard
import space.cynofen.app.ui.components.CynofenChip
import space.cynofen.app.ui.components.CynofenLoadingIndicator
import space.cynofen.app.ui.components.CynofenPrimaryButton
import space.cynofen.app.ui.components.CynofenSecondaryButton
import space.cynofen.app.ui.components.CynofenStamp
import space.cynofen.app.ui.components.CynofenTextField
import space.cynofen.app.ui.components.CynofenTopBar
import space.cynofen.app.ui.components.EmptyState
import space.cynofen.app.ui.features.practitioner.MotifChip
import space.cynofen.app.ui.features.practitioner.SlotGrid
import space.cynofen.app.ui.theme.CynofenConfirmTitle
import space.cynofen.app.ui.theme.ErrorBg
import space.cynofen.app.ui.theme.ErrorOn
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.util.CynofenDates

/** MOTIF..RECAP are numbered; DONE has no number. */
private const val STEP_COUNT = 4

/**
 * motifId and initialDateTime may be null. They are handed unchanged to the view model's
 * constructor.
 */
@Composable
fun BookingScreen(
    practitionerId: String,
    motifId: String?,
    initialDateTime: String?,
    onBack: () -> Unit,
    onBookingConfirmed: () -> Unit,
    onBackToHome: () -> Unit,
) {
    val app = LocalContext.current.applicationContext as CynofenApplication
    // The initializer runs only when no BookingViewModel exists for this owner. Argument changes
    // after creation do not reach an existing instance.
    val vm: BookingViewModel = viewModel(
        factory = viewModelFactory {
            initializer { BookingViewModel(app.container.repository, practitionerId, motifId, initialDateTime) }
        },
    )
    val state by vm.uiState.collectAsStateWithLifecycle()
    // The session is null until the store emits, and during that time the recap takes the
    // non-guest branch.
    val session by app.container.sessionStore.state.collectAsStateWithLifecycle(initialValue = null)
    // This scope is tied to the composition, so a logout launched from it is cancelled if the
    // screen leaves composition first.
    val scope = rememberCoroutineScope()
    val done = state.step == BookingStep.DONE
    // One step back inside the flow; from the first step, leave the screen.
    val goBack = { if (!vm.back()) onBack() }
    // On the done page the system back press is not intercepted here, and the top bar below also
    // hides its arrow. Leaving then goes through the done buttons or whatever back handling sits
    // below this screen.
    BackHandler(enabled = !done, onBack = goBack)

    Scaffold(
        topBar = { CynofenTopBar(title = stringResource(R.string.booking_title), onBack = if (done) null else goBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        val profile = state.profile
        // Returning from the Scaffold content lambda stops composing anything else for this frame,
        // including the step header.
        if (state.loading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CynofenLoadingIndicator(diameter = 40.dp, indicatorColor = Pine600, trackColor = Pine100)
            }
            return@Scaffold
        }
        // A finished load without a profile shows a generic error whose action leaves the screen.
        if (profile == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                EmptyState(
                    text = stringResource(R.string.booking_error_generic),
                    actionLabel = stringResource(R.string.action_back),
                    onAction = onBack,
                )
            }
            return@Scaffold
        }
        // The inner padding comes after verticalScroll, so it scrolls with the content instead of
        // staying fixed at the edges.
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (!done) StepHeader(state.step)
            // Resolves the selected motif from the profile's consultation types. It is null when
            // nothing is selected or no id matches, and the recap then shows empty text for the
            // motif and price.
            val motif = profile.consultationTypes.firstOrNull { it.id == state.selectedMotifId }
            when (state.step) {
                // Each consultation type becomes a chip. Tapping one reports its id to the view
                // model; the step has no continue button of its own.
                BookingStep.MOTIF -> profile.consultationTypes.forEach { m ->
                    MotifChip(m, selected = m.id == state.selectedMotifId, onClick = { vm.selectMotif(m.id) })
                }
                BookingStep.SLOT -> SlotStep(state, onSelect = vm::selectSlot)
                BookingStep.WHO -> WhoStep(state, vm)
                BookingStep.RECAP -> {
                    val context = LocalContext.current
                    // The same formatted price string fills both the price row and the total, so
                    // the total is exactly the motif's price.
                    val price = motif?.let { stringResource(R.string.price_format, it.priceIls) }.orEmpty()
                    RecapCard(
                        listOf(
                            R.string.recap_who to if (state.forRelative) state.relativeName else stringResource(R.string.who_me),
                            R.string.recap_motif to motif?.label.orEmpty(),
                            R.string.recap_when to state.selectedSlotStart?.let { CynofenDates.dateTimeLine(context, it) }.orEmpty(),
                            R.string.recap_practitioner to profile.summary.displayName,
                            R.string.recap_price to price,
                        ),
                        total = price,
                    )
                    // A guest cannot confirm. The recap shows a login prompt, and its button runs
                    // logoutSession.
                    if (session is SessionState.Guest) {
                        Text(stringResource(R.string.booking_login_required), style = MaterialTheme.typography.titleMedium, color = Ink)
                        Text(stringResource(R.string.booking_login_body), style = MaterialTheme.typography.bodyMedium, color = N600)
                        // Ending the guest session brings onboarding back, where the user logs in.
                        CynofenPrimaryButton(
                            text = stringResource(R.string.login_cta),
                            onClick = { scope.launch { logoutSession(app) } },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    } else {
                        // After a generic failure the error banner appears and the button is
                        // relabelled retry. The action is still vm.confirm, so retrying submits
                        // again.
                        val failed = state.error == BookingError.GENERIC
                        if (failed) ErrorBanner(stringResource(R.string.booking_error_generic))
                        CynofenPrimaryButton(
                            text = stringResource(if (failed) R.string.action_retry else R.string.confirm_booking),
                            onClick = vm::confirm,
                            modifier = Modifier.fillMaxWidth(),
                            loading = state.submitting,
                        )
                    }
                }
                // The confirmed booking's start feeds the done page. If it is missing, DoneStep
                // leaves out the sentence that names the time.
                BookingStep.DONE -> DoneStep(
                    practitionerName = profile.summary.displayName,
                    start = state.confirmed?.start,
                    onDone = onBookingConfirmed,
                    onHome = onBackToHome,
                )
            }
        }
    }
}

/**
 * Draws the progress header: STEP_COUNT bars, a counter and the step's name.
 */
@Composable
private fun StepHeader(step: BookingStep) {
    // The step number relies on BookingStep's declaration order. For example, a step with ordinal
    // 1 gets number 2 and the counter reads 2 of 4.
    val number = step.ordinal + 1
    // The else branch covers RECAP. DONE never reaches here because the header is skipped on the
    // done page.
    val name = when (step) {
        BookingStep.MOTIF -> R.string.step_motif
        BookingStep.SLOT -> R.string.step_slot
        BookingStep.WHO -> R.string.step_who
        else -> R.string.step_recap
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Bar i is filled when i is below the step number. With number 2, bars 0 and 1 are
            // Pine600 and bars 2 and 3 stay N100.
            repeat(STEP_COUNT) { i ->
                Box(
                    Modifier
                        .weight(1f)
                        .height(4.dp)
                        .clip(MaterialTheme.shapes.small)
                        .background(if (i < number) Pine600 else N100),
                )
            }
        }
        Text(stringResource(R.string.step_progress, number, STEP_COUNT), style = MaterialTheme.typography.labelMedium, color = N600)
        Text(stringResource(name), style = MaterialTheme.typography.headlineSmall, color = Ink)
    }
}

/**
 * Renders the slot picker from the state's picker fields and reports a chosen slot's start string
 * through onSelect.
 */
@Composable
private fun SlotStep(state: BookingUiState, onSelect: (String) -> Unit) {
    val context = LocalContext.current
    // The slot-taken banner is drawn above the picker whatever the picker is doing, so it stays
    // visible while slots reload.
    if (state.error == BookingError.SLOT_TAKEN) ErrorBanner(stringResource(R.string.slot_taken_error))
    when {
        // The loading check comes before the empty check, so an empty day list during a fetch
        // shows the spinner, not the no-availability text.
        state.pickerLoading -> Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
            CynofenLoadingIndicator(diameter = 32.dp, indicatorColor = Pine600, trackColor = Pine100)
        }
        // In the else branch each day's heading parses day.date with LocalDate.parse, which takes
        // ISO-8601 date text and throws on any other form.
        state.pickerDays.isEmpty() ->
            Text(stringResource(R.string.no_availability), style = MaterialTheme.typography.bodyMedium, color = N500)
        else -> state.pickerDays.forEach { day ->
            Text(
                CynofenDates.dateWithWeekday(context, LocalDate.parse(day.date)),
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Ink,
            )
            // The grid marks the slot whose start equals selectedSlotStart. Tapping a slot passes
            // its start string up to the view model.
            SlotGrid(day.slots, selectedStart = state.selectedSlotStart, onClick = { onSelect(it.start) })
        }
    }
}

/**
 * Renders the who-is-it-for step directly from state and calls view-model setters for every
 * change.
 */
@Composable
private fun WhoStep(state: BookingUiState, vm: BookingViewModel) {
    Text(stringResource(R.string.who_title), style = MaterialTheme.typography.titleMedium, color = Ink)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The two chips are mutually exclusive views of one flag, forRelative, so exactly one of
        // them is selected.
        CynofenChip(text = stringResource(R.string.who_me), selected = !state.forRelative, onClick = { vm.setForRelative(false) })
        CynofenChip(text = stringResource(R.string.who_relative), selected = state.forRelative, onClick = { vm.setForRelative(true) })
    }
    if (state.forRelative) {
        // Each saved relative gets a chip. The selected one is matched by id against
        // selectedRelativeId.
        state.relatives.forEach { r ->
            CynofenChip(text = r.name, selected = r.id == state.selectedRelativeId, onClick = { vm.selectRelative(r) })
        }
        // The name field and its error flag are shown only for a relative. The error text is
        // always passed in, but CynofenTextField receives relativeNameError to decide when it
        // applies.
        CynofenTextField(
            value = state.relativeName,
            onValueChange = vm::setRelativeName,
            label = stringResource(R.string.relative_name_label),
            modifier = Modifier.fillMaxWidth(),
            isError = state.relativeNameError,
            errorText = stringResource(R.string.relative_name_error),
            singleLine = true,
        )
    }
    // The note field is shown for both choices and starts two lines tall.
    CynofenTextField(
        value = state.note,
        onValueChange = vm::setNote,
        label = stringResource(R.string.note_label),
        modifier = Modifier.fillMaxWidth(),
        minLines = 2,
    )
    // Continue only calls goToRecap, and the view model decides whether the step advances.
    CynofenPrimaryButton(
        text = stringResource(R.string.action_continue),
        onClick = vm::goToRecap,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Lays out the recap rows as label-value pairs, then a divider and a bold total row.
 */
@Composable
private fun RecapCard(rows: List<Pair<Int, String>>, total: String) {
    CynofenCard {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Labels arrive as string resource ids and are resolved here, so callers pass ids
            // rather than text.
            rows.forEach { (label, value) -> RecapRow(stringResource(label), value) }
            HorizontalDivider(thickness = 1.dp, color = N100)
            RecapRow(stringResource(R.string.recap_total), total, bold = true)
        }
    }
}

/**
 * Splits each row 40/60 between a muted label and a value. The value is SemiBold by default and
 * Bold for the total.
 */
@Composable
private fun RecapRow(label: String, value: String, bold: Boolean = false) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(label, modifier = Modifier.weight(0.4f), style = MaterialTheme.typography.bodyMedium, color = N600)
        Text(
            value,
            modifier = Modifier.weight(0.6f),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.SemiBold,
            color = Ink,
        )
    }
}

/**
 * Shared error strip used both for the slot-taken message and for the generic booking failure.
 */
@Composable
private fun ErrorBanner(text: String) {
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .background(ErrorBg)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        style = MaterialTheme.typography.bodyMedium,
        color = ErrorOn,
    )
}

/**
 * Confirmation page. onDone and onHome come straight from BookingScreen's onBookingConfirmed and
 * onBackToHome.
 */
@Composable
private fun DoneStep(practitionerName: String, start: String?, onDone: () -> Unit, onHome: () -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxWidth().padding(top = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        CynofenStamp(Modifier.size(88.dp))
        Text(stringResource(R.string.booking_confirmed_title), style = CynofenConfirmTitle, color = Ink, textAlign = TextAlign.Center)
        Text(
            stringResource(R.string.booking_confirmed_intro),
            style = MaterialTheme.typography.bodyLarge,
            color = N600,
            textAlign = TextAlign.Center,
        )
        // When the confirmed start is null, only the title and intro are shown and the
        // practitioner-and-time sentence is skipped.
        if (start != null) {
            Text(
                stringResource(R.string.booking_confirmed_body, practitionerName, CynofenDates.dateTimeLine(context, start)),
                style = MaterialTheme.typography.bodyLarge,
                color = Ink,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(12.dp))
        // Done is the primary action, and returning home is offered as the secondary one below it.
        CynofenPrimaryButton(stringResource(R.string.booking_done), onClick = onDone, modifier = Modifier.fillMaxWidth())
        CynofenSecondaryButton(stringResource(R.string.booking_back_home), onClick = onHome, modifier = Modifier.fillMaxWidth())
    }
}
