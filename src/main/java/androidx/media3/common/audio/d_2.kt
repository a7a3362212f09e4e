package androidx.media3.common.audio

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/** Shared helpers under a scrambled name. */
object d_2 {
    /** Compares two values in their natural order; null comes first. */
    @JvmStatic
    fun l(a: Comparable<*>?, b: Comparable<*>?): Int = compareValues(a, b)

    /** The app's default shared preferences, where consent platforms keep the IAB consent strings. */
    @JvmStatic
    fun A(context: Context): SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)
}
