/*
 * Draws a horizontal integer slider in Compose: a full-width faded track, an active track filled
 * up to the thumb, and a thumb whose look depends on SliderSize. The caller owns the value. The
 * slider only proposes new values through onValueChange, so it moves only when the caller passes
 * the new value back. Touch positions become values through positionToValue, and valueProgress
 * locates the thumb when a press starts. Accessibility setProgress uses the same round-and-clamp
 * rule. Each gesture fires onSliderUsage on the press, then either onSliderThumbDrag or
 * onSliderTap when the pointer is released, and the thumb fades while it is held.
 */
package app.ui.slider

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import app.pelnefen.SliderSize
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun CustomSlider(
    modifier: Modifier,
    value: Int,
    valueRange: IntRange,
    @ColorRes activeColorRes: Int,
    size: SliderSize,
    onValueChange: (Int) -> Unit,
    onSliderUsage: () -> Unit,
    onSliderThumbDrag: () -> Unit,
    onSliderTap: () -> Unit
) {
    // The pointerInput block restarts only when its size keys change, so these wrappers let the
    // running gesture read the latest value and callbacks.
    val currentValue by rememberUpdatedState(value)
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnSliderUsage by rememberUpdatedState(onSliderUsage)
    val currentOnSliderThumbDrag by rememberUpdatedState(onSliderThumbDrag)
    val currentOnSliderTap by rememberUpdatedState(onSliderTap)
    val thumbSize = dimensionResource(id = R.dimen.slider_track_thumb_size)
    // Track height in pixels
    val scaledTrackHeight = (dimensionResource(id = R.dimen.slider_track_height).value * Resources.getSystem().displayMetrics.density).toInt()
    val thumbPadding = dimensionResource(id = R.dimen.slider_thumb_padding)
    val activeColor = colorResource(id = activeColorRes)
    // The selected colour has its own disabled colour; any other colour is reused with a percent
    // alpha from a resource, so a resource value of 40 gives alpha 0.4.
    val inactiveColor = if (activeColorRes == R.color.selected_color_background) {
        colorResource(id = R.color.selected_color_background_disabled)
    } else {
        activeColor
            .copy(alpha = integerResource(id = R.integer.age_gate_slider_opacity) / 100f)
    }

    var isDragging by remember { mutableStateOf(false) }
    // isDragging is true from press to release, so the thumb animates to the dragging opacity for
    // that time and back to 1 afterwards.
    val targetAlpha =
        if (isDragging) integerResource(id = R.integer.age_gate_slider_dragging_opacity) / 100f else 1f
    val animatedAlpha by animateFloatAsState(targetValue = targetAlpha)

    // Clamping keeps an out-of-range value at a track end; with range 0..100 and value 25,
    // progress is 0.25. This assumes last > first, because equal ends give 0f/0f.
    val clampedValue = value.coerceIn(valueRange)
    val progress = (clampedValue - valueRange.first).toFloat() /
            (valueRange.last - valueRange.first).toFloat()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(thumbSize)
            .semantics {
                progressBarRangeInfo = ProgressBarRangeInfo(
                    current = value.coerceIn(valueRange).toFloat(),
                    range = valueRange.first.toFloat()..valueRange.last.toFloat()
                )
                // Accessibility passes a float, which is rounded and clamped, so 42.6 becomes 43.
                // It returns true even when the value is unchanged, and it uses the value and
                // callback from this composition.
                setProgress { targetValue ->
                    val newValue = targetValue.roundToInt().coerceIn(valueRange)
                    if (newValue != value) onValueChange(newValue)
                    true
                }
            }
            .focusable(enabled = true)
            .pointerInput(thumbSize, scaledTrackHeight, true) {
                val thumbSizePx = thumbSize.toPx()
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Width is read for each gesture, so a size change between gestures is picked
                    // up without a restart.
                    val width = this.size.width.toFloat()
                    // A press on the thumb starts a drag, anywhere else on the track is a tap
                    val thumbCenter = thumbSizePx / 2 + (width - thumbSizePx) * valueProgress(currentValue, valueRange)
                    val onThumb = abs(down.position.x - thumbCenter) <= thumbSizePx / 2
                    currentOnSliderUsage()
                    isDragging = true
                    // A press off the thumb jumps to the pressed position at once; a press on the
                    // thumb keeps the value, so grabbing the thumb does not shift it.
                    if (!onThumb) {
                        val newValue = positionToValue(down.position.x, width, thumbSizePx, valueRange, 1)
                        if (newValue != currentValue) currentOnValueChange(newValue)
                    }
                    var dragged = false
                    // Runs until the pointer lifts or is cancelled; each move is consumed so other
                    // pointer handlers do not also act on it.
                    drag(down.id) { change ->
                        dragged = true
                        val newValue = positionToValue(change.position.x, width, thumbSizePx, valueRange, 1)
                        if (newValue != currentValue) currentOnValueChange(newValue)
                        change.consume()
                    }
                    isDragging = false
                    // Any move event counts as a drag, even a tiny one or one that began off the
                    // thumb.
                    if (dragged) currentOnSliderThumbDrag() else currentOnSliderTap()
                }
            },
        contentAlignment = Alignment.CenterStart
    ) {
        // The offset is in dp; the active track is thumbOffset + thumbSize wide, so it ends at the
        // thumb's right edge and is exactly one thumb wide at progress 0.
        val thumbOffset = (maxWidth - thumbSize) * progress
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = thumbPadding)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(inactiveColor)
        )
        Box(
            modifier = Modifier
                .width(thumbOffset + thumbSize)
                .padding(vertical = thumbPadding)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(activeColor)
        )
        // Only the thumb gets the animated alpha; both tracks stay opaque while dragging.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .alpha(animatedAlpha)
        ) {
            SliderThumb(activeColorRes, size)
        }
    }
}

// Maps a horizontal touch position to a value of the range, snapped to the step
private fun positionToValue(position: Float, width: Float, thumbSize: Float, valueRange: IntRange, step: Int): Int {
    // The thumb centre can travel only width minus thumb size, since half a thumb is lost at each
    // end.
    val trackWidth = (width - thumbSize).coerceAtLeast(0f)
    // A box no wider than the thumb leaves no travel, so every position maps to the range start.
    if (trackWidth == 0f) return valueRange.first
    // Positions left of the first thumb centre clamp to 0 and those right of the last clamp to 1.
    // With width 300 and thumb 40, x = 150 gives (150 − 20) / 260 = 0.5.
    val fraction = ((position - thumbSize / 2) / trackWidth).coerceIn(0f, 1f)
    val rawValue = fraction * (valueRange.last - valueRange.first) + valueRange.first
    // Snapping is measured from the range start, so steps begin at first; the final clamp keeps a
    // rounded value inside the range. With range 0..100 and step 1, 0.5 gives 50.
    return (((rawValue - valueRange.first) / step).roundToInt() * step + valueRange.first).coerceIn(valueRange)
}

/**
 * Same formula as progress in CustomSlider, but called inside the gesture with the latest value,
 * not the value from the last composition.
 */
private fun valueProgress(value: Int, valueRange: IntRange): Float {
    val clampedValue = value.coerceIn(valueRange)
    return (clampedValue - valueRange.first).toFloat() / (valueRange.last - valueRange.first)
}

/**
 * Both sizes use the same size resource. Big draws a shadowed circle in the given colour; Small
 * draws a fixed drawable shifted 2 dp down and ignores colorRes.
 */
@Composable
fun SliderThumb(
    @ColorRes colorRes: Int,
    size: SliderSize
) {
    when (size) {
        SliderSize.Big -> {
            val sizeModifier = Modifier.size(dimensionResource(id = R.dimen.slider_track_thumb_size))
            Box(
                modifier = sizeModifier
                    .shadow(
                        elevation = dimensionResource(id = R.dimen.slider_thumb_elevation),
                        shape = CircleShape,
                        clip = false
                    )
                    .background(colorResource(id = colorRes), CircleShape)
            )
        }
        SliderSize.Small -> {
            Image(
                painter = painterResource(id = R.drawable.slider_thumb),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.slider_track_thumb_size))
                    .offset(y = 2.dp)
            )
        }
    }
}
