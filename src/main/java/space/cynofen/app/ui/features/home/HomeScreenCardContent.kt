/*
 * Renders the home search card, which has a specialty chip row, a city field with a suggestion
 * popup, a free-text query field and a search button. Every input is held in MutableState holders
 * that the caller passes in, so the card reads and writes them through private wrapper properties,
 * and each edit recomposes whatever reads that state. Specialties and known cities come from the
 * read-only HomeUiState. Pressing the button passes the selected specialty key and the trimmed
 * city and query to onSearch, with blank values sent as null.
 */
package space.cynofen.app.ui.features.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import space.cynofen.app.R
import space.cynofen.app.ui.components.CynofenChip
import space.cynofen.app.ui.components.CynofenPrimaryButton
import space.cynofen.app.ui.components.CynofenTextField
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.cynofenShadow
import space.cynofen.app.ui.theme.N600

/**
 * Holds no state of its own: the caller owns every holder, so values persist across recompositions
 * only if the caller remembers them.
 */
internal class HomeScreenCardContent(
    private val onSearch: (specialty: String, city: String?, query: String?) -> Unit,
    private val selectedSpecialty: MutableState<String>,
    private val state: State<HomeUiState>,
    private val cityText: MutableState<String>,
    private val cityFocusedState: MutableState<Boolean>,
    private val queryText: MutableState<String>,
) {
    /**
     * Each of these properties forwards to its holder's value, so assigning to it updates shared
     * state and triggers recomposition.
     */
    private inline var specialty: String
        get() = selectedSpecialty.value
        set(value) { selectedSpecialty.value = value }
    private var city: String
        get() = cityText.value
        set(value) { cityText.value = value }
    private var query: String
        get() = queryText.value
        set(value) { queryText.value = value }
    /**
     * Controls whether the suggestion popup may show. In this class, typing sets it to true and
     * tapping a suggestion sets it to false.
     */
    private var cityFocused: Boolean
        get() = cityFocusedState.value
        set(value) { cityFocusedState.value = value }

    /**
     * Written as an extension on ColumnScope, so it can only be invoked from inside a Column's
     * content block.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable operator fun ColumnScope.invoke() {
        Column(Modifier.padding(24.dp)) {
            Text(stringResource(R.string.home_search_title), style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold), color = Ink)
            Spacer(Modifier.height(20.dp))
            Text(stringResource(R.string.home_specialty_label), color = N600, style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold))
            Spacer(Modifier.height(8.dp))
            FlowRow(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chips show the label and select the key, which the search filters on.
                state.value.specialties.forEach { spec ->
                    CynofenChip(text = spec.label, selected = specialty == spec.key, onClick = { specialty = spec.key })
                }
            }
            Spacer(Modifier.height(16.dp))

            // City field with live suggestions filtered locally from the known cities
            Column {
                CynofenTextField(
                    value = city, onValueChange = { city = it; cityFocused = true },
                    label = stringResource(R.string.home_city_label),
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = painterResource(R.drawable.ic_map_pin),
                    singleLine = true,
                )
                // A city matches if the trimmed input appears in it, ignoring case, but not if it
                // equals the raw input exactly. Only the first four matches are kept. For example,
                // "par" against Paris, Parma and Lyon gives Paris and Parma. Blank input gives an
                // empty list, so no popup is shown.
                val suggestions = state.value.cities
                    .filter { city.isNotBlank() && it.contains(city.trim(), ignoreCase = true) && it != city }
                    .take(4)
                // Both conditions must hold. After a suggestion is picked, the text equals that
                // city, so the city drops out of its own list, and cityFocused is false anyway.
                if (cityFocused && suggestions.isNotEmpty()) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp).cynofenShadow(2, MaterialTheme.shapes.medium),
                        shape = MaterialTheme.shapes.medium,
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(0.dp),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                    ) {
                        Column {
                            suggestions.forEach { c ->
                                Text(
                                    c,
                                    modifier = Modifier.fillMaxWidth()
                                        .clickable { city = c; cityFocused = false }
                                        .padding(horizontal = 12.dp, vertical = 10.dp),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = Ink,
                                )
                                // A divider follows every row, including the last one.
                                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            CynofenTextField(
                queryText.value,
                onValueChange = { query = it },
                label = stringResource(R.string.home_query_label),
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = painterResource(R.drawable.ic_search),
                singleLine = true,
            )
            Spacer(Modifier.height(20.dp))
            CynofenPrimaryButton(
                stringResource(R.string.home_search_button),
                onClick = {
                    onSearch(selectedSpecialty.value, cityText.value.trim().ifBlank { null }, queryText.value.trim().ifBlank { null })
                },
                modifier = Modifier.fillMaxWidth(),
                trailingIcon = painterResource(R.drawable.ic_search),
            )
        }
    }
}
