package utils

import android.content.res.Resources

object AdSizeUtils {
    /** A width in pixels as the dp width that an adaptive banner is asked for. */
    fun toBannerWidth(widthPx: Int): Int = (widthPx / Resources.getSystem().displayMetrics.density).toInt()
}
