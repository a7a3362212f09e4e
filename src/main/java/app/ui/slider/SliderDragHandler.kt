/*
 * Turns one pointer gesture into slider value updates. It first decides whether the press landed
 * on the thumb or on the track, then fires the matching callbacks, and then follows that same
 * pointer until it lifts or disappears, reporting a new value on each move. The callbacks sit in
 * MutableState holders, so each call uses whichever lambda is stored at that moment.
 */
package app.ui.slider

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.Dp
import kotlin.math.abs
import kotlin.math.max

/**
 * The dragging gesture.
 */
class SliderDragHandler(
    private val thumbWidth: Dp,
    private val valueState: MutableState<Int>,
    private val valueRange: ClosedFloatingPointRange<Float>,

    private val touchSlop: Int,

    private val onPressStart: MutableState<() -> Unit>,
    private val onThumbPress: MutableState<() -> Unit>,
    private val onTrackPress: MutableState<() -> Unit>,
    private val onValueChanged: MutableState<(Int) -> Unit>,

    private val isDragging: MutableState<Boolean>,
) {
    /**
     * The dragging gesture.
     */
    suspend fun AwaitPointerEventScope.handleDrag() {
        // The thumb-or-track test below uses the slider's value from before this press.
        val down = awaitFirstDown()

        // 获取滑块宽度
        val thumbWidthPx = thumbWidth.toPx()

        // 轨道宽度
        val trackWidthPx = (size.width - thumbWidthPx).coerceAtLeast(0f)

        // 获得滑块的中点 X 坐标
        val startThumbCenterX: Float =
            valueProgress(valueState.value, valueRange) * trackWidthPx + thumbWidthPx / 2

        // 判断点击事件是否在滑块内
        val inSlopThumb =
            abs(down.position.x - startThumbCenterX) <= max(thumbWidthPx / 2, touchSlop.toFloat())

        // 计算被按下区域的滑动偏移量
        val pressOffset = if (inSlopThumb) down.position.x - startThumbCenterX else 0f

        // 更新滑块状态
        isDragging.value = inSlopThumb

        // The finally block also runs when the gesture coroutine is cancelled, so isDragging never
        // stays true.
        try {
            // 处理点击的事件，更新滑动事件
            onPressStart.value()
            // Example: with a 40px thumb and a 240px width, the track is 200px; at progress 0.5
            // the thumb center is 120. A press at 130 is 10px away, which is within max(20,
            // touchSlop), so it counts as a thumb press with pressOffset 10.
            if (inSlopThumb) {
                onThumbPress.value()
            } else {
                onTrackPress.value()
                // A track press reports a value right away from the raw press position, with no
                // offset.
                onValueChanged.value(positionToValue(down.position.x, size.width, thumbWidthPx, valueRange, 1))
            }
            down.consume()

            // 处理拖动事件，更新滑动滑块的值
            var prevPosition = down.position
            while (true) {
                val event = awaitPointerEvent()
                // Only the pointer that started the gesture is followed; if it is missing from an
                // event, the gesture ends.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                if (change.position != prevPosition) {
                    // Subtracting pressOffset keeps the grabbed point under the finger, so the
                    // thumb does not jump. In the example above, a move to 150 passes 140.
                    onValueChanged.value(
                        positionToValue(
                            change.position.x - pressOffset,
                            size.width,
                            thumbWidthPx,
                            valueRange,
                            1
                        )
                    )
                    change.consume()
                    prevPosition = change.position
                }
                // The release event is processed above before this check, so a final position
                // change is still reported.
                if (!change.pressed) break
            }
        } finally {
            isDragging.value = false
        }
    }
}
