/*
 * Records the names of preferences files as they pass through wrap and returns each file
 * unchanged; there is one holder per process, on the application context.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.Collections

/** Knows every preferences file that the app opens, e.g. for backup. */
class PrefsHolder private constructor(val context: Context) {
    val names: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    fun wrap(prefs: SharedPreferences, name: String?): SharedPreferences {
        name?.let { names.add(it) }
        return prefs
    }

    companion object {
        @Volatile
        private var instance: PrefsHolder? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists.
         */
        fun getInstance(context: Context): PrefsHolder =
            instance ?: synchronized(this) { instance ?: PrefsHolder(context.applicationContext).also { instance = it } }
    }
}
