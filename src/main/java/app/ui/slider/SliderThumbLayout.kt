/*
 * Lays out a slider inside a BoxWithConstraints. A canvas draws the track, and a thumb box is
 * shifted horizontally by activeFraction of the travel width and scaled by valueState. The track
 * is drawn by SliderTrackDrawer from the same activeFraction, so the thumb moves in step with the
 * active part of the track.
 */
package app.ui.slider

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.thumb.ThumbContent

class SliderThumbLayout(
    private val thumbWidth: Dp,
    private val trackHeight: Dp,

    private val inactiveColor: Color,
    private val activeFraction: Float,
    private val activeColor: Color,

    private val valueState: State<Float>,
    private val steps: Int,
    private val thumbContent: ThumbContent,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // 滑块滑动的总宽度
        val widthPx = maxWidth - thumbWidth
        // Clamped so that a container narrower than the thumb gives zero travel instead of a
        // negative offset.
        val drawWidth = if (widthPx < 0.dp) 0.dp else widthPx

        // 计算滑块滑动偏移的位置
        val offsetX = drawWidth * activeFraction

        // 绘制轨道
        val drawer = remember(thumbWidth, trackHeight, inactiveColor, activeFraction, activeColor) {
            // remember rebuilds the drawer only when one of its inputs changes, so recompositions
            // driven only by valueState reuse it.
            SliderTrackDrawer(thumbWidth, trackHeight, inactiveColor, activeFraction, activeColor)
        }
        Canvas(Modifier.fillMaxSize(), drawer)

        // 绘制滑块，并按状态值缩放
        val value = valueState.value
        // Example: maxWidth 200dp and thumbWidth 20dp give 180dp of travel; at activeFraction 0.25
        // the thumb's left edge sits at 45dp. A thumb that is thumbWidth wide is then centered on
        // the active track's end. valueState only sets the scale, and a value of 1 leaves the size
        // unchanged.
        Box(
            modifier = Modifier
                .offset(offsetX, 0.dp)
                .scale(value, value),
            content = {
                SliderThumb(
                    steps = steps,
                    thumbContent = thumbContent
                )
            }
        )
    }
}
