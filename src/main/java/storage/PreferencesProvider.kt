package storage

import android.content.Context
import android.content.SharedPreferences

/** The preferences where local reminders are stored under keys ending in their id. */
object PreferencesProvider {
    @JvmStatic
    fun get(context: Context): SharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
}
