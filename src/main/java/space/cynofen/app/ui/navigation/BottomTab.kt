/*
 * Pairs a navigation route with a label string resource and two drawable resources, line and
 * solid.
 */
package space.cynofen.app.ui.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class BottomTab(
    val route: String,
    @field:StringRes val labelRes: Int,
    @field:DrawableRes val lineRes: Int,
    @field:DrawableRes val solidRes: Int,
)
