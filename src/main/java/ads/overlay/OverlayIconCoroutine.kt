/*
 * Builds the overlaid bitmap: the activity's app icon and a drawable resource are turned into
 * bitmaps with the renderer's helpers, then the renderer draws both onto a copy of the base
 * bitmap.
 */
package ads.overlay

import android.graphics.Bitmap

internal class IconProcessor(private val parentScope: DebugOverlayRenderer, private val baseBitmap: Bitmap) {

    suspend fun launchIconProcessing(): Bitmap {
        val activity = parentScope.activity
        val appIcon = activity.applicationInfo.loadIcon(activity.packageManager)
        val appIconBitmap = parentScope.createBitmapFromDrawable(appIcon)

        // Drawable resource drawn to the left of the app icon
        val debugIconBitmap = parentScope.createBitmapFromResource(2131231249)

        return parentScope.overlayBitmaps(baseBitmap, appIconBitmap, debugIconBitmap)
    }
}
