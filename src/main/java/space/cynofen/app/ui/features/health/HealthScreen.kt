/*
 * Shows the user's health records one category at a time, lets them add or edit an entry in a
 * dialog, and asks for confirmation before deleting one. HealthScreen gets a HealthViewModel and
 * collects its entry list and selected category. It filters the entries to that category and draws
 * one HealthEntryCard per entry. The screen keeps three pieces of dialog state: whether the editor
 * is open, which entry is being edited, and which entry is waiting for delete confirmation.
 * HealthEntryDialog builds a HealthEntry from its fields and passes it back to be saved. The
 * changes then reach the ViewModel through save, delete and selectCategory.
 */
package space.cynofen.app.ui.features.health

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import space.cynofen.app.CynofenApplication
import space.cynofen.app.R
import space.cynofen.app.data.model.HealthCategory
import space.cynofen.app.data.model.HealthEntry
import space.cynofen.app.ui.components.EmptyState
import space.cynofen.app.ui.components.LtrText
import space.cynofen.app.ui.components.CynofenChip
import space.cynofen.app.ui.components.CynofenConfirmDialog
import space.cynofen.app.ui.components.CynofenTextField
import space.cynofen.app.ui.components.CynofenTopBar
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.N400
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine50
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.Pine800
import space.cynofen.app.ui.theme.PureWhite
import space.cynofen.app.ui.theme.WarningBg
import space.cynofen.app.ui.theme.WarningText
import space.cynofen.app.ui.theme.cynofenShadow

/**
 * Sets the order of the category chips and links each category to its label and icon. The LazyRow
 * uses the category as its item key, so each category may appear only once. Cards also look up
 * their icon here, so a category missing from this list gets a fallback icon instead.
 */
private val categoriesUi: List<CategoryUi> = listOf(
    CategoryUi(HealthCategory.TREATMENTS, R.string.cat_treatments, R.drawable.ic_pill),
    CategoryUi(HealthCategory.ALLERGIES, R.string.cat_allergies, R.drawable.ic_alert_triangle),
    CategoryUi(HealthCategory.VACCINES, R.string.cat_vaccines, R.drawable.ic_syringe),
    CategoryUi(HealthCategory.HISTORY, R.string.cat_history, R.drawable.ic_history),
    CategoryUi(HealthCategory.MEASURES, R.string.cat_measures, R.drawable.ic_activity),
)

/**
 * Entry point of the health screen; it has no parameters because it reaches its dependencies
 * through the application object.
 */
@Composable
fun HealthScreen() {
    // Requires the Application class to be CynofenApplication, or this cast throws
    // ClassCastException.
    val app = LocalContext.current.applicationContext as CynofenApplication
    // viewModel() returns the instance already cached for the current ViewModelStoreOwner, so the
    // factory runs only when that instance is first created, not on every recomposition.
    val viewModel: HealthViewModel = viewModel(
        factory = viewModelFactory {
            addInitializer(HealthViewModel::class) {
                // The store comes from the application's container, so each HealthViewModel
                // created here shares that container's healthStore.
                HealthViewModel(app.container.healthStore)
            }
        },
    )
    // Collection is tied to the lifecycle, so updates are only gathered while the screen is at
    // least STARTED.
    val entries by viewModel.entries.collectAsStateWithLifecycle()
    // The selected category drives both the chip highlight and the filter below, and it becomes
    // the default category of a new entry.
    val selected by viewModel.selectedCategory.collectAsStateWithLifecycle()

    // Editor dialog state: showEditor opens the dialog; a null editingEntry means a new entry is added.
    val editingEntry = remember { mutableStateOf<HealthEntry?>(null) }
    val showEditor = remember { mutableStateOf(false) }
    // Holds the entry waiting for delete confirmation; the confirm dialog is shown exactly while
    // this is non-null.
    val pendingDelete = remember { mutableStateOf<HealthEntry?>(null) }

    // Filtering runs again on every recomposition, so an entry moved to another category or
    // deleted drops out of view once the flows emit.
    val visible = entries.filter { it.category == selected }

    Scaffold(
        topBar = {
            CynofenTopBar(title = stringResource(R.string.nav_health))
        },
        floatingActionButton = {
            CynofenFab(
                onClick = {
                    editingEntry.value = null
                    showEditor.value = true
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Category picker strip
            LazyRow(
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping a chip only asks the ViewModel to change the category; the highlight
                // changes when selectedCategory emits the new value.
                items(categoriesUi, key = { it.category }) { item ->
                    val isSelected = selected == item.category
                    CynofenChip(
                        selected = isSelected,
                        onClick = { viewModel.selectCategory(item.category) },
                        trailingIcon = {
                            Icon(
                                painter = painterResource(item.iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = if (isSelected) PureWhite else Pine600,
                            )
                        },
                    ) {
                        Text(
                            text = stringResource(item.labelRes),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
            // An empty filtered list shows the empty state even when other categories hold
            // entries.
            if (visible.isEmpty()) {
                // weight(1f) gives the Box the rest of the column's height, so the empty state is
                // centred in the space below the chips.
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // The empty state's action opens the same add dialog as the floating button,
                    // with no entry being edited.
                    EmptyState(
                        text = stringResource(R.string.health_empty),
                        title = stringResource(R.string.health_empty_title),
                        actionLabel = stringResource(R.string.health_add),
                        onAction = {
                            editingEntry.value = null
                            showEditor.value = true
                        },
                    )
                }
            } else {
                // The 96 dp bottom padding lets the last card scroll above the floating button,
                // which the Scaffold places over the bottom end of the content.
                LazyColumn(
                    contentPadding = PaddingValues(
                        start = 20.dp,
                        top = 4.dp,
                        end = 20.dp,
                        bottom = 96.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Entry ids are used as lazy-list keys, and LazyColumn rejects duplicate keys,
                    // so ids in the visible list must be unique.
                    items(visible, key = { it.id }) { entry ->
                        HealthEntryCard(
                            entry = entry,
                            iconRes = categoriesUi.firstOrNull { it.category == entry.category }?.iconRes
                                ?: R.drawable.ic_activity,
                            onEdit = {
                                editingEntry.value = entry
                                showEditor.value = true
                            },
                            onDelete = { pendingDelete.value = entry },
                        )
                    }
                }
            }
        }
    }

    // The dialog stays in composition only while showEditor is true. Closing it discards its
    // remembered field state, so each opening starts from editingEntry again.
    if (showEditor.value) {
        // Saving calls viewModel.save first and then closes the dialog. A blank title never
        // reaches onSave, so the dialog stays open in that case.
        HealthEntryDialog(
            existing = editingEntry.value,
            defaultCategory = selected,
            onDismiss = { showEditor.value = false },
            onSave = { entry ->
                viewModel.save(entry)
                showEditor.value = false
            },
        )
    }

    // The entry itself is kept rather than only its id, so the confirmation body can show the
    // title. Deletion still goes by id.
    pendingDelete.value?.let { entry ->
        CynofenConfirmDialog(
            title = stringResource(R.string.health_delete_confirm),
            body = { Text(entry.title, style = MaterialTheme.typography.bodyLarge) },
            confirmLabel = stringResource(R.string.action_delete),
            dismissLabel = stringResource(R.string.action_cancel),
            destructive = true,
            icon = painterResource(R.drawable.ic_trash),
            onConfirm = {
                viewModel.delete(entry.id)
                pendingDelete.value = null
            },
            onDismiss = { pendingDelete.value = null },
        )
    }
}

/**
 * Draws one entry as a tappable card: tapping anywhere opens the editor, and the trash button
 * starts deletion. The caller supplies the icon so that this card does not need to know the
 * category list.
 */
@Composable
internal fun HealthEntryCard(
    entry: HealthEntry,
    iconRes: Int,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val shape = MaterialTheme.shapes.large
    // Allergies are the only category drawn with warning colours. Every other category uses the
    // pine palette.
    val isAllergy = entry.category == HealthCategory.ALLERGIES
    val medallionBg = if (isAllergy) WarningBg else Pine50
    val medallionTint = if (isAllergy) WarningText else Pine600

    // Card elevation is zero because the shadow comes from cynofenShadow. A non-zero elevation
    // would draw a second shadow on top.
    Card(
        onClick = onEdit,
        modifier = Modifier.fillMaxWidth().cynofenShadow(1, shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, N200),
    ) {
        // The minimum height of 72 dp keeps cards with only a title the same height. The smaller
        // end padding leaves room for the IconButton's own touch area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 72.dp)
                .padding(start = 12.dp, top = 14.dp, end = 6.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 40 dp medallion + 22 dp icon
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .background(medallionBg),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = medallionTint,
                )
            }
            // weight(1f) lets the text column take the width that the medallion and delete button
            // leave, which is why its texts are ellipsized instead of pushing the button off the
            // card.
            Column(
                modifier = Modifier.weight(1f).padding(start = 12.dp, end = 8.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = entry.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = Ink,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A blank detail is left out entirely, so no empty 3 dp-spaced line appears under
                // the title.
                if (entry.detail.isNotBlank()) {
                    Text(
                        text = entry.detail,
                        style = MaterialTheme.typography.bodyMedium,
                        color = N600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // Blank dates are saved as null by the dialog, so this check alone decides whether
                // the calendar row is shown.
                if (entry.date != null) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_calendar),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = N400,
                        )
                        // Inside this branch the smart cast makes entry.date non-null. softWrap
                        // false with maxLines 1 keeps the date on a single line.
                        LtrText(
                            text = entry.date,
                            style = MaterialTheme.typography.bodySmall,
                            color = N500,
                            maxLines = 1,
                            softWrap = false,
                        )
                    }
                }
            }
            // Delete button
            IconButton(onClick = onDelete) {
                // Unlike the decorative icons on this card, this icon has a content description
                // because it is the button's only label.
                Icon(
                    painter = painterResource(R.drawable.ic_trash),
                    contentDescription = stringResource(R.string.action_delete),
                    tint = N400,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

/**
 * Floating add button that darkens and shrinks slightly while pressed. It draws its own shadow in
 * place of the Material elevation.
 */
@Composable
private fun CynofenFab(onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The same interaction source is passed to the button, so press events from the button reach
    // collectIsPressedAsState here.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // While pressed, the colour moves from Pine600 to Pine800 over 120 ms, and it moves back at
    // the same speed on release.
    val container by animateColorAsState(
        targetValue = if (pressed) Pine800 else Pine600,
        animationSpec = tween(120),
        label = "fabBg",
    )
    // The scale goes to 0.94 while pressed. For example, a 56 dp button draws at about 52.6 dp
    // without changing its layout size.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        animationSpec = tween(120),
        label = "fabScale",
    )
    // graphicsLayer comes after the padding and before the shadow, so the press scale shrinks the
    // shadow and the button together while the outer padding stays the same.
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier
            .padding(end = 8.dp, bottom = 8.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .cynofenShadow(3, shape),
        shape = shape,
        containerColor = container,
        contentColor = PureWhite,
        elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp),
        interactionSource = interaction,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = stringResource(R.string.health_add),
            modifier = Modifier.size(24.dp),
        )
    }
}

/**
 * Form for adding a new entry (existing is null) or editing an existing one. It checks that the
 * title is not blank and returns a trimmed HealthEntry through onSave; it never closes itself on
 * save.
 */
@Composable
private fun HealthEntryDialog(
    existing: HealthEntry?,
    defaultCategory: HealthCategory,
    onDismiss: () -> Unit,
    onSave: (HealthEntry) -> Unit,
) {
    // The remember calls have no keys, so these fields are read from existing only when the dialog
    // enters composition; later changes to existing would not refill them.
    var title by remember { mutableStateOf(existing?.title.orEmpty()) }
    var detail by remember { mutableStateOf(existing?.detail.orEmpty()) }
    // A null date becomes an empty string for editing, and the save step turns a blank string back
    // into null.
    var date by remember { mutableStateOf(existing?.date.orEmpty()) }
    // The error flag turns on when Save is pressed with a blank title and turns off again on the
    // next edit to the title.
    val titleError = remember { mutableStateOf(false) }

    // Dismissing by the back action or by tapping outside calls onDismiss, which drops the typed
    // values without saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = MaterialTheme.shapes.large,
        containerColor = PureWhite,
        titleContentColor = Ink,
        tonalElevation = 0.dp,
        title = {
            Text(
                text = stringResource(
                    if (existing == null) R.string.health_add else R.string.health_edit,
                ),
                style = MaterialTheme.typography.titleLarge,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Changing the title clears any error shown, so the message disappears as soon as
                // the user starts correcting the title.
                CynofenTextField(
                    value = title,
                    onValueChange = { title = it; titleError.value = false },
                    label = stringResource(R.string.health_field_title),
                    modifier = Modifier.fillMaxWidth(),
                    isError = titleError.value,
                    errorText = stringResource(R.string.health_title_error),
                    singleLine = true,
                    isLtrValue = true,
                )
                CynofenTextField(
                    value = detail,
                    onValueChange = { detail = it },
                    label = stringResource(R.string.health_field_detail),
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 2,
                )
                CynofenTextField(
                    value = date,
                    onValueChange = { date = it },
                    label = stringResource(R.string.health_field_date),
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = painterResource(R.drawable.ic_calendar),
                    isLtrValue = true,
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    if (title.isBlank()) {
                        // Only the error flag changes; onSave is not called, so the dialog stays
                        // open with the values typed so far.
                        titleError.value = true
                    } else {
                        // All three fields are trimmed. For example, a title of "  Aspirin " is
                        // saved as "Aspirin", and a date of "   " is saved as null. An edited
                        // entry keeps its own id and category even if another chip is selected. A
                        // new entry takes the category selected on the screen and an id of "".
                        onSave(
                            HealthEntry(
                                id = existing?.id ?: "",
                                category = existing?.category ?: defaultCategory,
                                title = title.trim(),
                                detail = detail.trim(),
                                date = date.trim().ifBlank { null },
                            ),
                        )
                    }
                },
                modifier = Modifier.height(44.dp),
                shape = MaterialTheme.shapes.small,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Pine600,
                    contentColor = PureWhite,
                ),
                elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
            ) {
                Text(
                    text = stringResource(R.string.action_save),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = stringResource(R.string.action_cancel),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = Ink,
                )
            }
        },
    )
}
