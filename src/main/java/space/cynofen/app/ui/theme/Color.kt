/*
 * Defines the app palette as top-level Compose colors in named scales (Pine, Apricot, neutrals,
 * status) and builds a Material 3 light color scheme from them. It also defines light/dark pairs
 * for motif gradients. Other theme files refer to these constants by name, so a new value flows to
 * every role that names it, but not to roles that repeat the value as a literal.
 */
package space.cynofen.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

// === Pine — primary ===
val Pine50  = Color(0xFFECF5F0); val Pine100 = Color(0xFFD8EBE1)
val Pine200 = Color(0xFFB5D8C7); val Pine300 = Color(0xFF8ABFA8)
val Pine400 = Color(0xFF57A183); val Pine500 = Color(0xFF2E8564)
/**
 * Pine600 serves as primary, surfaceTint and the confirmed status dot. Pine700 serves as
 * onPrimaryContainer and the confirmed status text.
 */
val Pine600 = Color(0xFF0F6B4F); val Pine700 = Color(0xFF0A573F)
/**
 * Pine900 is the inverseSurface, paired with Paper as its on-color.
 */
val Pine800 = Color(0xFF0A4634); val Pine900 = Color(0xFF093827)

// === Apricot — акцент (tertiary) ===
val Apricot50  = Color(0xFFFDF3EA); val Apricot100 = Color(0xFFFAE4D0)
val Apricot300 = Color(0xFFECA96F); val Apricot500 = Color(0xFFC96F2B)
/**
 * Apricot600 is both the tertiary color and the booked status dot, so changing it affects both.
 */
val Apricot600 = Color(0xFFA9561B); val Apricot700 = Color(0xFF8A4415)

// === Surfaces & neutrals ===
val Paper       = Color(0xFFFAF8F5)
/**
 * PureWhite is the surface and the on-color for primary, secondary, tertiary and error.
 */
val PureWhite   = Color(0xFFFFFFFF)
val N50         = Color(0xFFF4F4F1); val N100  = Color(0xFFE8E9E4)
val N200        = Color(0xFFD5D8D1); val N300  = Color(0xFFB7BDB5)
/**
 * N400 draws outlines, and N500 is the cancelled status dot.
 */
val N400        = Color(0xFF828D84); val N500  = Color(0xFF66766D)
val N600        = Color(0xFF4F5F56); val N700  = Color(0xFF3D4C44)
/**
 * Ink is the text color on background and surface, and both shadow colors in cynofenShadow. The
 * scrim repeats its RGB with lower alpha as a literal, so editing Ink does not change the scrim.
 */
val N800        = Color(0xFF2A362F); val Ink   = Color(0xFF16241F)

// === Status ===
val ErrorRed = Color(0xFFB3362A); val ErrorBg = Color(0xFFFBEDEA); val ErrorOn = Color(0xFF8F2A20)
/**
 * CynofenStatus.pendingBg repeats WarningBg's value as a literal, so changing this one leaves
 * pending badges unchanged.
 */
val WarningBg = Color(0xFFFFF4D6); val WarningText = Color(0xFF925E00)

/**
 * Any role not passed here keeps the default value of lightColorScheme. This is the only scheme
 * these files build; there is no dark scheme.
 */
val CynofenLightColors: ColorScheme = lightColorScheme(
    primary = Pine600,            onPrimary = PureWhite,
    primaryContainer = Pine100,   onPrimaryContainer = Pine700,
    inversePrimary = Pine200,
    secondary = N600,             onSecondary = PureWhite,
    secondaryContainer = N100,    onSecondaryContainer = N700,
    tertiary = Apricot600,        onTertiary = PureWhite,
    tertiaryContainer = Apricot100, onTertiaryContainer = Apricot700,
    background = Paper,           onBackground = Ink,
    surface = PureWhite,          onSurface = Ink,
    surfaceVariant = N50,         onSurfaceVariant = N600,
    surfaceTint = Pine600,
    inverseSurface = Pine900,     inverseOnSurface = Paper,
    error = ErrorRed,             onError = PureWhite,
    errorContainer = ErrorBg,     onErrorContainer = ErrorOn,
    outline = N400,               outlineVariant = N200,
    scrim = Color(0x9916241F),    // Ink, 60% непрозрачности
)

// === Пары (светлый, тёмный) для градиентов мотивов ===
val MotifColors: List<Pair<Color, Color>> = listOf(
    Pine100        to Pine700,
    Color(0xFFD6E8F7) to Color(0xFF1E4E79),
    Apricot100     to Color(0xFF7A431A),
    Color(0xFFE4E0F5) to Color(0xFF41337A),
    Color(0xFFF7DEE4) to Color(0xFF7C2D46),
    Color(0xFFF0E8D2) to Color(0xFF6B5A1F),
    Color(0xFFD2EDEA) to Color(0xFF0E5A56),
    Color(0xFFE2E6EA) to Color(0xFF3B4A57),
)
