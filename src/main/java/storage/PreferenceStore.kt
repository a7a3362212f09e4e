package storage

import android.content.SharedPreferences

/** Stored string settings, with each one's default. */
class PreferenceStore(private val preferences: SharedPreferences) {
    fun get(key: String, default: () -> Any?): Any? = preferences.getString(key, null) ?: default()
}
