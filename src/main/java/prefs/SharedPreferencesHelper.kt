package prefs

import android.content.Context
import android.content.SharedPreferences

/** The preference files of the notifications part. */
object SharedPreferencesHelper {
    /** The app's settings, with the user's "notifications" choice. */
    @JvmStatic
    fun get(context: Context): SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** The local reminders and the "gotNotification" flag, the file that LocalReminder reads too. */
    @JvmStatic
    fun getNotificationPreferences(context: Context): SharedPreferences = storage.PreferencesProvider.get(context)
}
