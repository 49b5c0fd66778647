/*
 * Builds the app's Compose type scale. Two font families bundle one bundled font resource per
 * weight: Frank Ruhl Libre at weights 500 to 700, and Assistant at weights 400 to 700. A TextStyle
 * that names one of these families picks the entry whose weight it requests. CynofenTypography
 * fills the Material3 slots, with Frank Ruhl for display and headline and Assistant for title,
 * body and label. Slots it does not pass keep the Typography constructor defaults. Four standalone
 * styles cover text outside the slot scheme and must be applied directly by callers.
 */
package space.cynofen.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import space.cynofen.app.R

// Frank Ruhl Libre — display and headline font.
val FrankRuhl = FontFamily(
    Font(R.font.frank_ruhl_libre_500, FontWeight.Medium),
    Font(R.font.frank_ruhl_libre_600, FontWeight.SemiBold),
    Font(R.font.frank_ruhl_libre_700, FontWeight.Bold),
)

// Assistant — default UI font.
val AssistantFF = FontFamily(
    Font(R.font.assistant_400, FontWeight.Normal),
    Font(R.font.assistant_500, FontWeight.Medium),
    Font(R.font.assistant_600, FontWeight.SemiBold),
    Font(R.font.assistant_700, FontWeight.Bold),
)

// Mapped to Material3's type slots; displaySmall and headlineSmall keep the M3 defaults.
val CynofenTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = FrankRuhl, fontWeight = FontWeight.SemiBold,
        fontSize = 49.sp, lineHeight = 56.sp,
    ),
    displayMedium = TextStyle(
        fontFamily = FrankRuhl, fontWeight = FontWeight.SemiBold,
        fontSize = 39.sp, lineHeight = 46.sp,
    ),
    headlineLarge = TextStyle(
        fontFamily = FrankRuhl, fontWeight = FontWeight.SemiBold,
        fontSize = 31.sp, lineHeight = 38.sp,
    ),
    headlineMedium = TextStyle(
        fontFamily = FrankRuhl, fontWeight = FontWeight.SemiBold,
        fontSize = 25.sp, lineHeight = 32.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp, lineHeight = 26.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp, lineHeight = 24.sp,
    ),
    titleSmall = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp, lineHeight = 22.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.Normal,
        fontSize = 16.sp, lineHeight = 25.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.Normal,
        fontSize = 14.sp, lineHeight = 22.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.Normal,
        fontSize = 13.sp, lineHeight = 20.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp, lineHeight = 20.sp,
    ),
    labelMedium = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.Medium,
        fontSize = 13.sp, lineHeight = 18.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = AssistantFF, fontWeight = FontWeight.Medium,
        fontSize = 12.sp, lineHeight = 16.sp,
    ),
)

// Extras outside the M3 slot scheme.
val CynofenButtonText = TextStyle(
    fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
    fontSize = 16.sp, lineHeight = 20.sp, letterSpacing = 0.sp,
)
/**
 * Explicitly setting letterSpacing to 0.sp, rather than leaving it unspecified, means merging this
 * style onto a slot style cannot inherit that slot's tracking.
 */
val CynofenStatusLabel = TextStyle(
    fontFamily = AssistantFF, fontWeight = FontWeight.SemiBold,
    fontSize = 13.sp, lineHeight = 16.sp, letterSpacing = 0.sp,
)
/**
 * At 34sp this falls between headlineLarge (31sp) and displayMedium (39sp), so no Material slot
 * could supply it.
 */
val CynofenConfirmTitle = TextStyle(
    fontFamily = FrankRuhl, fontWeight = FontWeight.SemiBold,
    fontSize = 34.sp, lineHeight = 40.sp, letterSpacing = 0.sp,
)
/**
 * Only this style requests FontWeight.Bold from FrankRuhl, which is why the 700 entry exists. The
 * negative spacing pulls each glyph pair 0.4sp closer.
 */
val CynofenWordmark = TextStyle(
    fontFamily = FrankRuhl, fontWeight = FontWeight.Bold,
    fontSize = 24.sp, lineHeight = 28.sp, letterSpacing = (-0.4).sp,
)
