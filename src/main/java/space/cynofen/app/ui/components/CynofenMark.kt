package space.cynofen.app.ui.components

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import kotlinx.coroutines.delay
import space.cynofen.app.R
import space.cynofen.app.ui.theme.Pine600

/**
 * The Cynofen mark, rendered as a single-colour vector so it can tint to any accent;
 * tinted with Pine600 by default.
 */
@Composable
fun CynofenMark(
    modifier: Modifier = Modifier,
    tint: Color = Pine600,
) {
    Image(
        painter = painterResource(R.drawable.ic_cynofen_mark),
        contentDescription = null,
        modifier = modifier,
        colorFilter = ColorFilter.tint(tint),
    )
}

/**
 * The reveal: a mark stamps into a surface — settle from a slight lift
 * (scale .92→1, opacity 0→1), 400ms decelerate, after a short delay.
 * Once-only: a first stamp reveals, every later composition of the same saved state
 * shows the mark settled at once. Reduce-motion: appears fully formed.
 */
@Composable
fun CynofenStamp(
    modifier: Modifier = Modifier,
    tint: Color = Pine600,
) {
    val context = LocalContext.current
    // Read once per composition: a duration scale of 0 means the system has animations turned off,
    // and a missing setting counts as 1, so motion plays. A change made while the mark is on
    // screen is not picked up.
    val reducedMotion = remember {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
    // rememberSaveable survives configuration changes and backstack restore, so the
    // reveal does not re-run there; it does not survive process death.
    var stamped by rememberSaveable { mutableStateOf(false) }
    // Starting at 1 when no reveal will run keeps the mark from flashing invisible for a frame.
    val progress = remember { Animatable(if (stamped || reducedMotion) 1f else 0f) }
    LaunchedEffect(Unit) {
        if (!stamped && !reducedMotion) {
            // A short beat before the settle begins.
            delay(180)
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 400,
                    easing = CubicBezierEasing(0.2f, 0f, 0f, 1f),
                ),
            )
        }
        // If the mark leaves composition during the delay or the animation, cancellation skips
        // this line, so the reveal plays again next time.
        stamped = true
    }
    CynofenMark(
        modifier = modifier.graphicsLayer {
            alpha = progress.value
            // Maps progress 0→0.92 and 1→1; at 0.5 the scale is 0.96.
            val scale = 0.92f + progress.value * 0.08f
            scaleX = scale
            scaleY = scale
        },
        tint = tint,
    )
}
