package display

import android.content.res.Resources

object AdSizeUtils {
    /** A screen width in pixels as the dp width that an adaptive banner is asked for. */
    fun toAdaptiveWidth(widthPx: Int): Int = (widthPx / Resources.getSystem().displayMetrics.density).toInt()
}
