/*
 * Rounds a bitmap's corners by drawing it through a clamped bitmap shader as an anti-aliased
 * rounded rectangle onto a new ARGB_8888 bitmap of the same size, leaving the input bitmap as it
 * is.
 */
package transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/** Rounds a picture's corners by [radiusDp]. */
class CornerRadiusTransformation(context: Context, radiusDp: Int) : J4.a_2 {
    /**
     * The radius is in pixels: 8 dp at density 2.75 gives 22 px.
     */
    private val radius = radiusDp * context.resources.displayMetrics.density

    override fun transform(input: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawRoundRect(RectF(0f, 0f, input.width.toFloat(), input.height.toFloat()), radius, radius, paint)
        return output
    }
}
