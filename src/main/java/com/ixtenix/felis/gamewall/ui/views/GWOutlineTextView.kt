/*
 * Draws text with a colored outline by rendering it several extra times before the normal pass.
 * Attributes read in init set the outline width and color and widen the padding. onDraw strokes
 * the text in the outline color at 24 offsets around a circle, then restores the fill style and
 * original color and draws the text once on top. While this runs, the drawingOutline flag makes
 * invalidate a no-op.
 */
package com.ixtenix.felis.gamewall.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.felis.gamewall.R
import kotlin.math.cos
import kotlin.math.sin

class GWOutlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * The current text color. onDraw restores the color it had before the outline passes, so
     * later setTextColor calls are kept.
     */
    private val textColor: Int get() = currentTextColor
    /**
     * The default matches the text color, so the outline stays off until a different color is set,
     * because onDraw skips it when the two colors match.
     */
    var outlineColor: Int = currentTextColor
    private var outlineWidth: Float = 0f
    private var drawingOutline: Boolean = false

    init {
        attrs?.let { attributeSet ->
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.GWOutlineTextView)
            outlineColor = array.getColor(0, currentTextColor)
            outlineWidth = array.getDimension(1, 0f)
            // Each side grows by the outline width truncated to whole pixels, making room for
            // strokes that are offset by up to that width.
            setPadding(
                paddingStart + outlineWidth.toInt(),
                paddingTop + outlineWidth.toInt(),
                paddingEnd + outlineWidth.toInt(),
                paddingBottom + outlineWidth.toInt()
            )
            array.recycle()
        }
    }

    // Suppressed while the outline passes change the text color
    override fun invalidate() {
        if (drawingOutline) return
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A width of zero, or an outline color equal to the text color, falls through to one plain
        // draw.
        if (outlineWidth > 0 && outlineColor != textColor) {
            drawingOutline = true
            with(paint) {
                style = Paint.Style.STROKE
                strokeWidth = outlineWidth
            }
            val fillColor = textColor
            setTextColor(outlineColor)
            with(canvas) {
                save()
                // Draw the stroked text shifted around the original position to build the outline
                for (i in 0 until 360 step 15) {
                    // With outlineWidth 4, i = 90 shifts by about (0, 4) and i = 180 by (-4, 0).
                    // The second translate undoes each shift, so every offset is measured from the
                    // original origin.
                    translate((cos(Math.toRadians(i.toDouble())) * outlineWidth).toFloat(),
                        (sin(Math.toRadians(i.toDouble())) * outlineWidth).toFloat())
                    super.onDraw(this)
                    translate((cos(Math.toRadians(i.toDouble())) * -outlineWidth).toFloat(),
                        (sin(Math.toRadians(i.toDouble())) * -outlineWidth).toFloat())
                }
                restore()
            }
            with(paint) {
                style = Paint.Style.FILL
            }
            // The final fill pass uses the color the text had on entry.
            setTextColor(fillColor)
            super.onDraw(canvas)
            drawingOutline = false
        } else {
            super.onDraw(canvas)
        }
    }
}
