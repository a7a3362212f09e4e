/*
 * Lets Compose draw an Android Drawable as a Painter. Redraws are tied to the drawable through a
 * state counter that its callback increments and that onDraw reads, and the intrinsic size is kept
 * in state and refreshed on each invalidation. Remembering attaches the callback, makes the
 * drawable visible and starts any animation, and forgetting or abandoning undoes these. Alpha,
 * color filter and layout direction are passed on to the drawable.
 */
package app.compose.drawable

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * A [Painter] which draws an Android [Drawable].
 */
public class DrawablePainter(drawable: Drawable) : Painter(), RememberObserver {
    private val drawable: Drawable = drawable
    /**
     * Increased on every drawable invalidation; because onDraw reads it, each increase triggers
     * another draw.
     */
    private val drawInvalidateTick: MutableState<Int> = mutableStateOf(0)
    private val drawableIntrinsicSize: MutableState<Size> =
        mutableStateOf(drawable.intrinsicSize)
    /**
     * Lazy, so the callback and its main-looper Handler are created on the first onRemembered.
     */
    private val callbackState: Lazy<Drawable.Callback> = lazy {
        object : Drawable.Callback {
            private val mainHandler = Handler(Looper.getMainLooper())

            override fun invalidateDrawable(d: Drawable) {
                // Update invalidation tick which will trigger a re-render
                drawInvalidateTick.value += 1
                // Lets a changed intrinsic size reach intrinsicSize, not just trigger a redraw.
                drawableIntrinsicSize.value = d.intrinsicSize
            }

            override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
                // Runnables always run on the main looper, whichever thread schedules them.
                mainHandler.postAtTime(what, time)
            }

            override fun unscheduleDrawable(d: Drawable, what: Runnable) {
                mainHandler.removeCallbacks(what)
            }
        }
    }

    init {
        // Give the drawable its intrinsic bounds when it has them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Strictly drawable.setAlpha expects a value between 0 (transparent) and 255 (opaque)
        val alphaValue: Int = (alpha * 255).roundToInt().coerceIn(0, 255)
        drawable.alpha = alphaValue
        return true
    }

    override fun onRemembered() {
        // The drawable holds this callback until onForgotten clears it.
        drawable.callback = callbackState.value
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    /**
     * Runs the same cleanup as onForgotten.
     */
    override fun onAbandoned() {
        onForgotten()
    }

    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Returns whatever the drawable reports for the direction change.
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> android.util.LayoutDirection.LTR
                LayoutDirection.Rtl -> android.util.LayoutDirection.RTL
            }
        )
    }

    override val intrinsicSize: Size
        get() = drawableIntrinsicSize.value

    override fun DrawScope.onDraw() {
        drawContext.canvas.apply {
            // Reading this ensures that we invalidate when invalidateDrawable() is called
            drawInvalidateTick.value

            try {
                save()
                // For example, a 200x100 draw area with a 100x50 intrinsic size scales the canvas
                // by 2 on each axis.
                if (android.os.Build.VERSION.SDK_INT in 28..30 && drawable is AnimatedImageDrawable) {
                    // On API 28 to 30 an animated image is scaled through the canvas instead of its bounds.
                    val scaleX = size.width / intrinsicSize.width
                    val scaleY = size.height / intrinsicSize.height
                    this.scale(scaleX, scaleY)
                } else {
                    // Bounds are reset on every draw to the rounded draw size, so 100.4x50.6
                    // becomes 100x51.
                    drawable.setBounds(
                        0, 0,
                        size.width.roundToInt(),
                        size.height.roundToInt(),
                    )
                }
                drawable.draw(this.nativeCanvas)
            } finally {
                // Restoring in finally pairs with save, so the canvas scale does not carry into
                // later drawing even if draw throws.
                restore()
            }
        }
    }
}

/**
 * The drawable's intrinsic size; unspecified when it has none (a negative width or height).
 */
private val Drawable.intrinsicSize: Size
    get() = if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        // A zero width or height still counts as intrinsic here, giving Size(0, 0) rather than
        // Unspecified.
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
