package ads.util

import android.content.res.Resources
import kotlin.math.roundToInt

object AdSizeUtils {
    /** dp to pixels on this device's screen. */
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
