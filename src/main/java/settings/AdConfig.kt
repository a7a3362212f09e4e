package settings

import androidx.lifecycle.LiveData
import org.json.JSONObject
import remoteconfig.ConfigData

/** The remote config that the news reads its settings from. */
interface AdConfig {
    fun <T> observeSettings(map: (JSONObject) -> T): LiveData<T>

    /** The config once it has loaded. */
    suspend fun awaitConfig(): ConfigData?

    /** The config as it loads and changes. */
    fun configObservable(): LiveData<ConfigData?>

    /** The video gallery's interstitial as the config sets it; null when it says nothing of it. */
    fun checkStatus(): InterstitialStatus? = null

    class InterstitialStatus(val enabled: Boolean)
}
