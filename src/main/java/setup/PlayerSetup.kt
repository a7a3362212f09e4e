package setup

import android.content.Context
import android.util.Log

/**
 * Sets JW Player up for the gallery's players: JW reads its license from prefs "jw-prefs"
 * ("jw-license"), which the screens write from the jw_key setting. [coreService] is the Felis core
 * service that the player runs under; the JW Player stand-in takes nothing from it.
 */
object PlayerSetup {
    @JvmStatic
    fun setup(context: Context, @Suppress("UNUSED_PARAMETER") coreService: Any) {
        val license = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).getString("jw-license", null)
        if (license.isNullOrEmpty()) Log.w("PlayerSetup", "JW Player has no license (jw_key is empty)")
    }
}
