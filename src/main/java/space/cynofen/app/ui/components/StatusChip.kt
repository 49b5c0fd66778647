/*
 * Renders a compact, pill-shaped chip for one appointment status. Each status is mapped to a set
 * of colors, an icon and a string resource, and cancellation also changes the border strength and
 * strikes through the label. The chip is merged into one accessibility node, so the label text is
 * what gets announced.
 */
package space.cynofen.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

import space.cynofen.app.R
import space.cynofen.app.data.model.AppointmentStatus
import space.cynofen.app.ui.theme.CynofenStatus
import space.cynofen.app.ui.theme.CynofenStatusLabel

/**
 * StatusChip: pill shape; min height 26; padding "5 12 5 8"; gap 6;
 * bg = status *Bg token; 1dp border in the status *Dot color at .20 alpha
 * (.30 when cancelled); 14dp icon in *Dot color; single-line label in *On,
 * struck through for cancelled states. Color-only state is backed by a
 * distinct icon (confirmed=check, done=double-check, cancelled=X, etc.)
 * and a readable label.
 */
@Composable
fun StatusChip(
    status: AppointmentStatus,
    modifier: Modifier = Modifier,
) {
    // Fifty percent corner radius makes a full pill at any height. The same shape is passed to
    // clip and border so the fill and the outline follow one curve.
    val shape = RoundedCornerShape(50)
    // The destructured names mean this: strong is the dot color, which tints the icon and the
    // border; bg fills the chip; on colors the text. Because this is an exhaustive when over the
    // enum, a new AppointmentStatus will not compile until it gets a branch here and in the next
    // two whens.
    val (strong, bg, on) = when (status) {
        AppointmentStatus.BOOKED -> Triple(
            CynofenStatus.bookedDot,
            CynofenStatus.bookedBg,
            CynofenStatus.bookedOn,
        )
        AppointmentStatus.CONFIRMED -> Triple(
            CynofenStatus.confirmedDot,
            CynofenStatus.confirmedBg,
            CynofenStatus.confirmedOn,
        )
        AppointmentStatus.HONORED -> Triple(
            CynofenStatus.doneDot,
            CynofenStatus.doneBg,
            CynofenStatus.doneOn,
        )
        // The patient and practitioner cancellations share the same color tokens, so they look the
        // same.
        AppointmentStatus.CANCELLED_PATIENT,
        AppointmentStatus.CANCELLED_PRACTITIONER,
        -> Triple(
            CynofenStatus.cancelledDot,
            CynofenStatus.cancelledBg,
            CynofenStatus.cancelledOn,
        )
        AppointmentStatus.NO_SHOW -> Triple(
            CynofenStatus.noShowDot,
            CynofenStatus.noShowBg,
            CynofenStatus.noShowOn,
        )
    }
    // One icon per status so color is never the only signal.
    val iconRes = when (status) {
        AppointmentStatus.BOOKED -> R.drawable.ic_clock
        AppointmentStatus.CONFIRMED -> R.drawable.ic_check
        AppointmentStatus.HONORED -> R.drawable.ic_check_check
        AppointmentStatus.CANCELLED_PATIENT,
        AppointmentStatus.CANCELLED_PRACTITIONER,
        -> R.drawable.ic_x
        AppointmentStatus.NO_SHOW -> R.drawable.ic_alert_triangle
    }
    // Both cancel variants share the status_cancelled_patient label.
    val label = when (status) {
        AppointmentStatus.BOOKED -> R.string.status_booked
        AppointmentStatus.CONFIRMED -> R.string.status_confirmed
        AppointmentStatus.HONORED -> R.string.status_honored
        AppointmentStatus.CANCELLED_PATIENT -> R.string.status_cancelled_patient
        AppointmentStatus.CANCELLED_PRACTITIONER -> R.string.status_cancelled_patient
        AppointmentStatus.NO_SHOW -> R.string.status_no_show
    }
    // This one flag drives both cancelled treatments: the border alpha rises from 0.20 to 0.30,
    // and the label gets a line through it.
    val isCancelled = status == AppointmentStatus.CANCELLED_PATIENT ||
        status == AppointmentStatus.CANCELLED_PRACTITIONER
    // Modifier order matters here. Clip runs before background so the fill is rounded. heightIn
    // runs before padding, so the 26dp minimum covers the padding too; 26 minus 5 plus 5 leaves at
    // least 16dp for the 14dp icon and the text. The empty semantics block with mergeDescendants
    // makes the icon and text one focusable node.
    Row(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(
                BorderStroke(1.dp, strong.copy(alpha = if (isCancelled) 0.30f else 0.20f)),
                shape,
            )
            .heightIn(min = 26.dp)
            .padding(start = 8.dp, top = 5.dp, end = 12.dp, bottom = 5.dp)
            .semantics(mergeDescendants = true) { },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is drawn 14dp wide in the strong color, the same hue as the border but at full
        // opacity.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null, // decorative; the Text carries the semantics
            modifier = Modifier.size(14.dp),
            tint = strong,
        )
        // softWrap is false and maxLines is 1, so a long translated label stays on one line and
        // never grows the chip's height.
        Text(
            text = stringResource(label),
            color = on,
            style = CynofenStatusLabel,
            textDecoration = if (isCancelled) TextDecoration.LineThrough else TextDecoration.None,
            softWrap = false,
            maxLines = 1,
        )
    }
}
