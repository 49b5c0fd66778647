package space.cynofen.app.ui.features.practitioner

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.time.DayOfWeek
import java.time.LocalDate
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.model.ConsultationTypeInfo
import space.cynofen.app.data.model.PractitionerSearchResult
import space.cynofen.app.data.model.Slot
import space.cynofen.app.ui.components.CynofenCard
import space.cynofen.app.ui.components.CynofenChip
import space.cynofen.app.ui.components.CynofenGhostButton
import space.cynofen.app.ui.components.CynofenLoadingIndicator
import space.cynofen.app.ui.components.CynofenPrimaryButton
import space.cynofen.app.ui.components.CynofenTopBar
import space.cynofen.app.ui.components.EmptyState
import space.cynofen.app.ui.components.LtrText
import space.cynofen.app.ui.components.PractitionerAvatar
import space.cynofen.app.ui.components.SlotPill
import space.cynofen.app.ui.components.SpokenLanguages
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.Pine700
import space.cynofen.app.util.CynofenDates

/** Pills per row, and per day before the show-more toggle. */
private const val SLOTS_PER_ROW = 4

@Composable
fun PractitionerScreen(onBook: (practitionerId: String, motifId: String?, slotStart: String?) -> Unit) {
    val app = LocalContext.current.applicationContext as CynofenApplication
    val vm: PractitionerViewModel = viewModel(
        factory = viewModelFactory {
            // "id" is the path argument of the route practitioner/{id}.
            initializer {
                PractitionerViewModel(app.container.repository, createSavedStateHandle().get<String>("id").orEmpty())
            }
        },
    )
    val state = vm.uiState.collectAsStateWithLifecycle()
    val s = state.value
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val profile = s.profile
    val practitionerId = profile?.summary?.id.orEmpty()

    Scaffold(
        topBar = { CynofenTopBar(title = "", onBack = { dispatcher?.onBackPressed() }) },
        bottomBar = {
            if (profile != null) {
                Box(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
                    CynofenPrimaryButton(
                        text = stringResource(R.string.book_button),
                        onClick = { onBook(practitionerId, s.selectedMotifId, null) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            s.loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CynofenLoadingIndicator(diameter = 40.dp, indicatorColor = Pine600, trackColor = Pine100)
            }
            // An unknown id or a failed fetch.
            profile == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                EmptyState(
                    text = stringResource(R.string.booking_error_generic),
                    actionLabel = stringResource(R.string.action_back),
                    onAction = { dispatcher?.onBackPressed() },
                )
            }
            else -> Column(
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Spacer(Modifier.height(4.dp))
                ProfileCard(profile.summary)
                profile.summary.bio?.takeIf { it.isNotBlank() }?.let { bio ->
                    SectionTitle(stringResource(R.string.about_title))
                    Text(bio, style = MaterialTheme.typography.bodyMedium, color = N600)
                }
                SectionTitle(stringResource(R.string.motifs_title))
                profile.consultationTypes.forEach { motif ->
                    MotifChip(motif, selected = motif.id == s.selectedMotifId, onClick = { vm.selectMotif(motif.id) })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SectionTitle(stringResource(R.string.slots_title), Modifier.weight(1f))
                    IconButton(onClick = { vm.changeWeek(-1) }) { WeekPrevIcon(state).invoke() }
                    LtrText(
                        CynofenDates.formatDayMonth(s.weekStart) + " – " + CynofenDates.formatDayMonth(s.weekStart.plusDays(6)),
                        style = MaterialTheme.typography.labelMedium,
                        color = N600,
                        maxLines = 1,
                    )
                    IconButton(onClick = { vm.changeWeek(1) }) { WeekNextIcon(vm, state).invoke() }
                }
                if (s.slotsLoading) {
                    Box(Modifier.fillMaxWidth().padding(vertical = 24.dp), contentAlignment = Alignment.Center) {
                        CynofenLoadingIndicator(diameter = 32.dp, indicatorColor = Pine600, trackColor = Pine100)
                    }
                } else {
                    val byDate = s.days.associateBy { it.date }
                    (0L until 7L).map { s.weekStart.plusDays(it) }.forEach { date ->
                        key(date) {
                            DaySection(date, byDate[CynofenDates.formatIsoDate(date)]?.slots.orEmpty()) { slot ->
                                onBook(practitionerId, s.selectedMotifId, slot.start)
                            }
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium, color = Ink)
}

@Composable
private fun ProfileCard(p: PractitionerSearchResult) {
    CynofenCard {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                PractitionerAvatar(name = p.displayName, photoUrl = p.photoUrl, size = 72)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(p.displayName, style = MaterialTheme.typography.titleLarge, color = Ink)
                    Text(
                        "${p.specialty.label} · ${p.location.city}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = N600,
                    )
                    if (p.verified) {
                        IconLine(R.drawable.ic_badge_check, stringResource(R.string.verified_badge), Pine700)
                    }
                }
            }
            HorizontalDivider(thickness = 1.dp, color = N100)
            p.location.address?.let { IconLine(R.drawable.ic_map_pin, it, N600) }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.languages_label), style = MaterialTheme.typography.labelSmall, color = N600)
                SpokenLanguages(p.spokenLanguages)
            }
        }
    }
}

@Composable
private fun IconLine(icon: Int, text: String, color: Color) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp), tint = Pine600)
        Text(text, style = MaterialTheme.typography.labelMedium, color = color)
    }
}

/** A consultation type as a full-width chip: label, then duration and price. */
@Composable
internal fun MotifChip(motif: ConsultationTypeInfo, selected: Boolean, onClick: () -> Unit) {
    CynofenChip(selected = selected, onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                motif.label,
                modifier = Modifier.weight(1f, fill = false),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                stringResource(R.string.duration_minutes, motif.durationMinutes),
                style = MaterialTheme.typography.labelMedium,
                color = LocalContentColor.current.copy(alpha = 0.8f),
            )
            Text(stringResource(R.string.price_format, motif.priceIls), style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** Slot pills, four to a row. */
@Composable
internal fun SlotGrid(slots: List<Slot>, selectedStart: String?, onClick: (Slot) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        slots.chunked(SLOTS_PER_ROW).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { slot ->
                    SlotPill(
                        startIso = slot.start,
                        selected = slot.start == selectedStart,
                        onClick = { onClick(slot) },
                        modifier = Modifier.weight(1f),
                        compact = true,
                    )
                }
                repeat(SLOTS_PER_ROW - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun DaySection(date: LocalDate, slots: List<Slot>, onSlot: (Slot) -> Unit) {
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            "${CynofenDates.shortDayName(context, date.dayOfWeek)} ${CynofenDates.formatDayMonth(date)}",
            style = MaterialTheme.typography.titleSmall,
            color = Ink,
        )
        when {
            date.dayOfWeek == DayOfWeek.SATURDAY && slots.isEmpty() ->
                Text(stringResource(R.string.shabbat_label), style = MaterialTheme.typography.bodySmall, color = N500)
            slots.isEmpty() ->
                Text(stringResource(R.string.day_no_slots), style = MaterialTheme.typography.bodySmall, color = N500)
            else -> {
                SlotGrid(if (expanded) slots else slots.take(SLOTS_PER_ROW), selectedStart = null, onClick = onSlot)
                if (slots.size > SLOTS_PER_ROW) {
                    CynofenGhostButton(
                        text = stringResource(if (expanded) R.string.show_less_slots else R.string.show_more_slots),
                        onClick = { expanded = !expanded },
                        underline = false,
                    )
                }
            }
        }
    }
}
