/*
 * Draws the practitioner UI pieces: a round avatar, a list card, a line of spoken languages, a
 * time-slot pill and an empty-state block. PractitionerCard builds on PractitionerAvatar,
 * SpokenLanguages and SlotPill. It hands its single onClick to both the card and the pill. It
 * takes the next slot as an ISO string and reads it through CynofenDates. SlotPill keeps its own
 * press state and works out fill, border, text colour and scale from enabled, then selected, then
 * pressed, in that order. Beyond theme colours and AvatarRing, these composables share no state.
 */
package space.cynofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import space.cynofen.app.R
import space.cynofen.app.data.model.PractitionerSearchResult
import space.cynofen.app.ui.theme.AssistantFF
import space.cynofen.app.ui.theme.Ink
import space.cynofen.app.ui.theme.MotifColors
import space.cynofen.app.ui.theme.N100
import space.cynofen.app.ui.theme.N200
import space.cynofen.app.ui.theme.N500
import space.cynofen.app.ui.theme.N600
import space.cynofen.app.ui.theme.Pine100
import space.cynofen.app.ui.theme.Pine200
import space.cynofen.app.ui.theme.Pine50
import space.cynofen.app.ui.theme.Pine600
import space.cynofen.app.ui.theme.Pine700
import space.cynofen.app.ui.theme.PureWhite
import space.cynofen.app.ui.theme.cynofenShadow
import space.cynofen.app.util.CynofenDates

/**
 * The ring colour used only over a photo: Ink at 12% alpha, so it shows as a faint outline on any
 * image.
 */
private val AvatarRing = Ink.copy(alpha = 0.12f)

/**
 * Initials avatar — a deterministic colour pair picked from the name, with the photo drawn over
 * the initials when [photoUrl] is set.
 */
@Composable
fun PractitionerAvatar(
    name: String,
    photoUrl: String?,
    modifier: Modifier = Modifier,
    size: Int = 64,
) {
    // FloorMod keeps the palette index stable even when hashCode() is negative.
    val (bg, fg) = MotifColors[Math.floorMod(name.hashCode(), MotifColors.size)]
    // Splits on space, maqaf and hyphen, drops blank pieces and pieces that start with either
    // doctor title, then takes the first letter of the first two pieces left. For example, "Dr
    // Dana Levi" gives "DL". A name of just "Dr" leaves nothing, so ifEmpty falls back to "D". An
    // empty name gives "".
    val initials = name
        .split(" ", "־", "-")
        .filter { it.isNotBlank() && !it.startsWith("ד״ר") && !it.startsWith("Dr") }
        .take(2)
        .mapNotNull { it.firstOrNull()?.toString() }
        .joinToString("")
        .ifEmpty { name.take(1) }
    // The initials are drawn first, so they show while the photo loads. The photo is drawn over
    // them at the same size, and the ring is drawn on top of both. The clip on this Box makes
    // every layer round.
    Box(
        modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(bg),
        contentAlignment = Alignment.Center,
    ) {
        // The font size follows the avatar size: 64 gives 26.88sp, and the card's 56 gives
        // 23.52sp.
        Text(
            text = initials,
            color = fg,
            maxLines = 1,
            style = TextStyle(
                fontFamily = AssistantFF,
                fontWeight = FontWeight.SemiBold,
                fontSize = (size * 0.42f).sp,
                letterSpacing = 0.sp,
            ),
        )
        if (photoUrl != null) {
            // matchParentSize makes the image take the Box's size without changing it, and Crop
            // fills the circle with no letterbox gaps.
            AsyncImage(
                model = photoUrl,
                contentDescription = stringResource(R.string.cd_practitioner_photo, name),
                contentScale = ContentScale.Crop,
                modifier = Modifier.matchParentSize(),
            )
        }
        // Thin ring: neutral over a photo, tinted from the initials colour otherwise.
        Box(
            Modifier
                .matchParentSize()
                .border(1.dp, if (photoUrl != null) AvatarRing else fg.copy(alpha = 0.22f), CircleShape),
        )
    }
}

/**
 * Practitioner list card: avatar, name, specialty and city, spoken languages, then the next
 * available slot or an empty-state caption. The whole card and the slot pill both call [onClick].
 */
@Composable
fun PractitionerCard(
    practitioner: PractitionerSearchResult,
    nextAvailabilityIso: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here because LocalContext can only be read in composition, and
    // CynofenDates.dateWithWeekday below needs a Context.
    val context = LocalContext.current
    // The shadow modifier and the Card use the same shape, so the shadow outline follows the
    // card's corners.
    val shape = MaterialTheme.shapes.large
    // Card elevation stays at zero so the only shadow comes from cynofenShadow.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .cynofenShadow(1, shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, N200),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // At 56 the avatar is smaller than its 64 default, which keeps the card compact.
                PractitionerAvatar(
                    name = practitioner.displayName,
                    photoUrl = practitioner.photoUrl,
                    size = 56,
                )
                // weight(1f) gives this column the width left after the avatar and spacing, so
                // long names and cities are cut with an ellipsis instead of overflowing.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = practitioner.displayName,
                        style = MaterialTheme.typography.titleMedium,
                        color = Ink,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Specialty label and city are joined by a middle dot on one line, for example
                    // "label · city".
                    Text(
                        text = "${practitioner.specialty.label} · ${practitioner.location.city}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = N600,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // For an empty list this emits nothing, so the column simply ends after the
                    // specialty line.
                    SpokenLanguages(practitioner.spokenLanguages)
                }
            }
            // The divider has 12dp of space above and below it, which sets the info block apart
            // from the availability block.
            Spacer(Modifier.height(12.dp))
            HorizontalDivider(thickness = 1.dp, color = N100)
            Spacer(Modifier.height(12.dp))
            // Next slot with its date and pill, or the empty-state caption.
            if (nextAvailabilityIso != null) {
                // Only the date part of the parsed value is used here. SlotPill parses the same
                // string again to show the time.
                val nextStart = CynofenDates.parse(nextAvailabilityIso)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_clock), contentDescription = null,
                        modifier = Modifier.size(16.dp), tint = Pine600,
                    )
                    // The caption text, a middle dot, then the local date formatted with its
                    // weekday.
                    Text(
                        text = stringResource(R.string.next_availability_caption) +
                                " · " + CynofenDates.dateWithWeekday(context, nextStart.toLocalDate()),
                        style = MaterialTheme.typography.labelMedium,
                        color = N600,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(8.dp))
                // The pill gets the card's onClick, so tapping either one has the same effect. It
                // is never shown as selected here.
                SlotPill(startIso = nextAvailabilityIso, selected = false, onClick = onClick)
            } else {
                // Shown when nextAvailabilityIso is null. In that case no date is parsed and no
                // pill is drawn.
                Text(
                    text = stringResource(R.string.no_availability),
                    style = MaterialTheme.typography.bodyMedium,
                    color = N500,
                )
            }
        }
    }
}

/** Spoken languages joined with " · "; known codes resolve to labels, unknown codes pass through. */
@Composable
fun SpokenLanguages(codes: List<String>, modifier: Modifier = Modifier) {
    // stringResource is called for each known code. Unknown codes pass through unchanged, so
    // ["he", "de"] shows the Hebrew label, then " · de".
    val labels = codes.map { code ->
        when (code) {
            "he" -> stringResource(R.string.lang_he)
            "en" -> stringResource(R.string.lang_en)
            "ru" -> stringResource(R.string.lang_ru)
            "ar" -> stringResource(R.string.lang_ar)
            "fr" -> stringResource(R.string.lang_fr)
            "am" -> stringResource(R.string.lang_am)
            "es" -> stringResource(R.string.lang_es)
            else -> code
        }
    }
    // An empty list draws nothing, so callers never get an empty text line.
    if (labels.isEmpty()) return
    Text(
        text = labels.joinToString(" · "),
        style = MaterialTheme.typography.labelSmall,
        color = N500,
        modifier = modifier,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Time slot pill: Pine-50 fill with a Pine-600 border at rest, Pine-600 fill with white bold text
 * when [selected]. With [enabled] false it renders muted (N-100 fill, no border, N-500 text), with
 * no press scale and no click. Presses animate the fill and scale over 120 ms, with a ripple.
 */
@Composable
fun SlotPill(
    startIso: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true,
) {
    // One shape is used for both the clip and the border, so the fill and the stroke share the
    // same 8dp corners.
    val shape = RoundedCornerShape(8.dp)
    // remember keeps one source across recompositions. The same source is passed to clickable, so
    // pressed tracks real touches. When disabled, nothing feeds it and pressed stays false.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Both animations use this easing with the same 120 ms tween, so the colour and the scale move
    // together.
    val easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
    // The first matching case wins. A selected pill that is pressed stays Pine600, and a disabled
    // pill ignores both selected and pressed.
    val fill by animateColorAsState(
        when {
            !enabled -> N100              // disabled pills render muted
            selected -> Pine600
            pressed -> Pine100
            else -> Pine50
        },
        animationSpec = tween(durationMillis = 120, easing = easing),
        label = "slotBg",
    )
    // The stroke colour changes at once; it is not animated. When disabled no border is drawn, so
    // the transparent value has no visible effect.
    val strokeColor = when {
        !enabled -> Color.Transparent
        selected -> Pine600
        pressed -> Pine700
        else -> Pine600
    }
    // Text colour does not change with pressed; only the fill, stroke and scale react to a press.
    val textColor = when {
        !enabled -> N500
        selected -> PureWhite
        else -> Pine700
    }
    // Shrinks to 97% only while an enabled pill is pressed, and springs back to 1 over the same
    // tween.
    val scale by animateFloatAsState(
        if (pressed && enabled) 0.97f else 1f,
        animationSpec = tween(durationMillis = 120, easing = easing),
        label = "slotScale",
    )
    // The graphicsLayer comes first, so the scale applies to the fill, border and ripple together.
    // The clip comes before the background, so the fill is rounded. clickable comes after the
    // clip, so the ripple stays inside the shape. Compact pills get a fixed 40dp height; others
    // get at least 76dp by 48dp.
    val clickable = modifier
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .let { if (compact) it.height(40.dp) else it.defaultMinSize(minWidth = 76.dp, minHeight = 48.dp) }
        .clip(shape)
        .background(fill)
        .let { if (enabled) it.border(1.5.dp, strokeColor, shape) else it }
        .let {
            if (enabled) {
                it.clickable(interactionSource = interaction, indication = ripple(color = Pine600), onClick = onClick)
            } else {
                it // disabled pills are shown but not clickable
            }
        }
    // The padding comes after clickable, so it sits inside the touch area and the whole pill,
    // padding included, responds to taps.
    Box(
        clickable.padding(horizontal = if (compact) 4.dp else 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The ISO string is parsed and only its time is shown. A selected pill forces bold. null
        // leaves the style's own weight, which is SemiBold for compact pills.
        LtrText(
            CynofenDates.formatTime(CynofenDates.parse(startIso)),
            color = textColor,
            style = if (compact) MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold) else MaterialTheme.typography.titleSmall,
            fontWeight = if (selected) FontWeight.Bold else null,
            maxLines = 1,
            softWrap = false,
        )
    }
}

/** Friendly empty state — caption + optional Button CTA. */
@Composable
fun EmptyState(
    text: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Circular mark badge, optional title, centred caption and optional primary action.
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 96dp Pine100 disc with a Pine200 edge and a shadow shaped as a circle, holding the
        // mark at 44dp.
        Box(
            Modifier
                .size(96.dp)
                .cynofenShadow(1, CircleShape)
                .clip(CircleShape)
                .background(Pine100)
                .border(1.dp, Pine200, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            CynofenMark(Modifier.size(44.dp), tint = Pine600)
        }
        // With a title there are 20dp above it and 8dp below. Without one, the caption sits 20dp
        // under the badge.
        if (title != null) {
            Spacer(Modifier.height(20.dp))
            Text(title, style = MaterialTheme.typography.headlineMedium, color = Ink, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
        } else {
            Spacer(Modifier.height(20.dp))
        }
        // widthIn(max = 300.dp) keeps long captions to a narrow centred block even on wide
        // screens.
        Text(
            text,
            style = MaterialTheme.typography.bodyMedium,
            color = N600,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 300.dp),
        )
        // The button appears only when both a label and a handler are given; if either is null,
        // the caption is the last element.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(24.dp))
            CynofenPrimaryButton(actionLabel, onAction)
        }
    }
}
