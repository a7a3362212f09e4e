package util

import android.content.Context

/** The game wall's saved counters. */
object SharedPrefsManager {
    /** How many times the wall opened after a fresh load of its minigames; 0 before the first. */
    fun getGameWallSession(context: Context): Int =
        context.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE).getInt("gameWallSession", 0)
}
