package ads.overlay

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Draws the app icon and a second icon into the top right corner of a copy of a bitmap.
 */
class DebugOverlayRenderer(
    internal val activity: FragmentActivity,
    private val dispatcher: CoroutineDispatcher
) : OverlayRenderer {

    internal fun createBitmapFromDrawable(drawable: Drawable): Bitmap {
        // Bitmap.createBitmap throws if either size is zero or negative, so drawables without an
        // intrinsic size (which report -1) fail here.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Drawable bounds start empty, so the drawable must be given the full canvas area before
        // draw() or nothing is painted.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    internal fun createBitmapFromResource(@DrawableRes resId: Int): Bitmap {
        val drawable = activity.resources.getDrawable(resId, activity.theme)
            ?: throw Resources.NotFoundException("Resource ID $resId not found")
        return createBitmapFromDrawable(drawable)
    }

    internal fun overlayBitmaps(basedBitmap: Bitmap, appIconBitmap: Bitmap, debugIconBitmap: Bitmap): Bitmap {
        // Create a mutable copy of the base bitmap
        val outputBitmap = basedBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(outputBitmap)

        // Calculate dimensions and positions
        val density = activity.resources.displayMetrics.density
        // Both values are in pixels. At density 2.0, padding is 40 px and offsetTop is 22 px.
        val padding = (20 * density).toInt()
        val offsetTop = (11 * density).toInt()

        // Make the app icon smaller (scale to approximately 10% of the base bitmap width)
        val baseWidth = basedBitmap.width
        // Integer division, so a 1080 px wide base gives a 108 px wide app icon; its height keeps
        // the icon's own aspect ratio.
        val appIconWidth = baseWidth / 10
        val appIconHeight = (appIconBitmap.height.toFloat() / appIconBitmap.width * appIconWidth).toInt()

        // The debug icon's width is about 2.5 times the app icon width, with its height following
        // its aspect ratio. For a 108 px app icon and a 2:1 drawable, that is 270 x 135 px.
        val debugIconHeight = (debugIconBitmap.height.toFloat() / debugIconBitmap.width * appIconWidth * 2.5f).toInt()
        val debugIconWidth = (debugIconBitmap.width.toFloat() / debugIconBitmap.height * debugIconHeight).toInt()

        // The debug icon is at most half as wide as the base bitmap
        val availableWidth = basedBitmap.width / 2
        // Only the width is clamped and the height stays as computed, so a clamped icon is drawn
        // narrower than its aspect ratio.
        val finalDebugIconWidth = if (debugIconWidth > availableWidth) availableWidth else debugIconWidth

        // Vertical center shared by both icons
        val maxHeight = maxOf(appIconHeight, debugIconHeight)
        // With heights 108 and 135 at density 2.0, this gives 67 + (40 - 22) = 85.
        val iconsTop = maxHeight / 2 + (padding - offsetTop)

        // Position app icon in the top right
        val appIconRight = basedBitmap.width - padding
        val appIconLeft = appIconRight - appIconWidth
        // Using "height - height / 2" below the center keeps the rect exactly appIconHeight tall,
        // even for odd heights.
        val appIconRect = Rect(
            appIconLeft,
            iconsTop - appIconHeight / 2,
            appIconRight,
            iconsTop + appIconHeight - appIconHeight / 2
        )

        // Position debug icon to the left of the app icon
        val debugIconRight = appIconRect.left - padding // Add padding between icons
        val debugIconLeft = debugIconRight - finalDebugIconWidth

        val debugIconRect = Rect(
            debugIconLeft,
            iconsTop - debugIconHeight / 2,
            debugIconRight,
            iconsTop + debugIconHeight - debugIconHeight / 2
        )

        // Draw app icon
        canvas.drawBitmap(
            appIconBitmap,
            null,
            appIconRect,
            null
        )

        // Draw debug icon
        canvas.drawBitmap(
            debugIconBitmap,
            null,
            debugIconRect,
            null
        )

        // Parts of either rect that fall outside the bitmap are clipped by the canvas.
        return outputBitmap
    }
}
