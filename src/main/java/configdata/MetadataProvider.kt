package configdata

import android.content.SharedPreferences
import androidx.core.content.edit
import model.RefreshReason

/**
 * Why the config was last asked for, and whether that request came while a load was running (so
 * that it is still to be done).
 */
class MetadataProvider(private val prefs: SharedPreferences) {
    fun saveRefreshReason(reason: RefreshReason?, isRefreshing: Boolean) = prefs.edit {
        putString("refreshReason", reason?.javaClass?.simpleName)
        if (isRefreshing) putBoolean("pendingRefresh", true)
    }

    /** Whether a request is still to be done; it is taken, so the next call answers false. */
    fun hasPendingRefresh(): Boolean = prefs.getBoolean("pendingRefresh", false).also {
        if (it) prefs.edit { remove("pendingRefresh") }
    }
}
