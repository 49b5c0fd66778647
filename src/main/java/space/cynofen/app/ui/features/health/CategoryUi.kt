/*
 * Pairs a health category with label and icon resource IDs.
 */
package space.cynofen.app.ui.features.health

import space.cynofen.app.data.model.HealthCategory

internal data class CategoryUi(val category: HealthCategory, val labelRes: Int, val iconRes: Int)
