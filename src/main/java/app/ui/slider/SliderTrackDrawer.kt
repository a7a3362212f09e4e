/*
 * Draws a rounded track, centered vertically, as a canvas draw callback. The track is inset by
 * half the thumb width on each side. The inactive bar always spans the whole track, and the active
 * bar is drawn over it from the same left edge, at activeFraction of its length.
 */
package app.ui.slider

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class SliderTrackDrawer(
    private val thumbWidth: Dp,
    private val trackHeight: Dp,

    private val inactiveColor: Color,
    private val activeFraction: Float,
    private val activeColor: Color,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val trackHeightPx = trackHeight.toPx()
            val thumbWidthPx = thumbWidth.toPx()

            // The half-thumb inset means a thumb center at either end of its travel lines up with
            // the track ends.
            val centerDy: Float = thumbWidthPx / 2

            val trackLeft = centerDy
            // Example: a 240px canvas and a 40px thumb give a track from x=20 that is 200px long.
            val trackWidth = (size.width - thumbWidthPx)
                .coerceAtLeast(0f)

            // Example: a 48px canvas height and a 4px track give a top at 22, which centers the
            // track vertically.
            val trackTop = (size.height - trackHeightPx) / 2
            val trackSize = Size(trackWidth, trackHeightPx)
            // A radius of half the height makes both ends fully round.
            val cornerRadius = CornerRadius(trackHeightPx / 2)
            val trackOffset = Offset(trackLeft, trackTop)

            // 绘制底部的区域
            drawRoundRect(
                color = inactiveColor,
                topLeft = trackOffset,
                size = trackSize,
                cornerRadius = cornerRadius
            )

            // 仅在活动比例大于 0 时绘制活动的轨道
            if (activeFraction > 0) {
                // Example: at activeFraction 0.3 on a 200px track, the active bar is 60px wide and
                // ends at x=80.
                drawRoundRect(
                    color = activeColor,

                    topLeft = trackOffset,
                    size = trackSize.copy(width = trackSize.width * activeFraction),
                    cornerRadius = cornerRadius,
                )
            }
        }
    }
}
