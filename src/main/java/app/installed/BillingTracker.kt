package app.installed

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import kotlinx.coroutines.flow.first
import remoteconfig.ConfigData
import org.json.JSONObject
import settings.AdConfig
import ke.LanviTecCreative
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl

/**
 * The app's settings from the remote config: the news's and the cross-promotion hub's config, the
 * user-support settings (the support page's URL, "uSD" with "url") and the stored pending-message
 * flag. The cross-promo ad server's model is the config's "lT": its ad units ("aUs"), each with
 * its id ("i") and its creative's rendering control ("rC").
 */
class BillingTracker(
    private val remoteConfig: RemoteConfigManagerImpl,
    private val preferences: SharedPreferences,
) : AdConfig2, AdConfig {
    /** The remote config as it loads and changes. */
    fun configUpdates(): LiveData<JSONObject> = remoteConfig.getLiveData()

    /** The remote config now, or null before it has loaded. */
    suspend fun fetchConfig(): JSONObject? = remoteConfig.getLiveData().value

    override suspend fun loadConfig(): ConfigData? = fetchConfig()?.let(::configData)

    override suspend fun loadAdServerModel(): AdServerModel? {
        val units = fetchConfig()?.optJSONObject("lT")?.optJSONArray("aUs") ?: return null
        return AdServerModel((0 until units.length()).map { units.getJSONObject(it) }.map {
            AdServerModel.AdUnit(it.getString("i"), it.optJSONObject("rC")?.let { rC -> LanviTecCreative(rC.toString()) })
        })
    }

    override fun <T> observeSettings(map: (JSONObject) -> T): LiveData<T> = remoteConfig.getLiveData().map(map)

    override suspend fun awaitConfig(): ConfigData? = configUpdates().asFlow().first().let(::configData)

    override fun configObservable(): LiveData<ConfigData?> = configUpdates().map(::configData)

    /** The cross-promotion hub's entries are the names in the config's "hE". */
    private fun configData(config: JSONObject): ConfigData? {
        val entries = config.optJSONArray("hE") ?: return ConfigData(null)
        return ConfigData((0 until entries.length()).map { entries.getString(it) })
    }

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
