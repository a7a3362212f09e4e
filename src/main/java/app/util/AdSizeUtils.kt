package app.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to pixels for the ad overlays, on this device's screen. */
object AdSizeUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
