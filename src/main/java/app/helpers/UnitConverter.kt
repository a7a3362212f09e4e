package app.helpers

import android.content.res.Resources
import kotlin.math.roundToInt

/** Unit conversions for views that are sized in code. */
object UnitConverter {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
