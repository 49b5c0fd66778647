package space.cynofen.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Уровни приподнятости для cynofenShadow(level): 1 → card, 2 → cta, 3 → floating, иначе → hero.
object CynofenElevation {
    /**
     * Values rise strictly with level, so a higher level always casts a deeper shadow.
     */
    val card: Dp = 2.dp
    val cta: Dp = 3.dp
    val floating: Dp = 8.dp
    val hero: Dp = 12.dp
}
