package app.installed

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import org.json.JSONObject
import settings.AdConfig
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl

/**
 * The user-support settings: the support page's URL from the remote config ("uSD" with "url"),
 * and the stored pending-message flag.
 */
class BillingTracker(
    private val remoteConfig: RemoteConfigManagerImpl,
    private val preferences: SharedPreferences,
) : AdConfig2, AdConfig {
    /** The remote config as it loads and changes. */
    fun configUpdates(): LiveData<JSONObject> = remoteConfig.getLiveData()

    /** The remote config now, or null before it has loaded. */
    suspend fun fetchConfig(): JSONObject? = remoteConfig.getLiveData().value

    override fun <T> observeSettings(map: (JSONObject) -> T): LiveData<T> = remoteConfig.getLiveData().map(map)

    /** token: the support page's URL; enabled: whether a support message is pending. */
    class User(val token: String, val enabled: Boolean)

    /** Null when the config names no support page. */
    suspend fun loadUser(): User? {
        val settings = remoteConfig.getLiveData().value?.optJSONObject("uSD") ?: return null
        val url = settings.optString("url").ifEmpty { return null }
        return User(url, preferences.getBoolean(PENDING_KEY, false))
    }

    companion object {
        const val PENDING_KEY = "shouldShowPendingMessage"
    }
}
