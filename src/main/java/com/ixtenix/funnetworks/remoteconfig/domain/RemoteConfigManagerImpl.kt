package com.ixtenix.funnetworks.remoteconfig.domain

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixtenix.funnetworks.R
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrls
import com.ixtenix.funnetworks.util.Logger
import com.ixtenix.funnetworks.util.Util
import config.DeviceConfigs
import device.ObstructionMode
import java.io.File
import ke.ComplianceAbTest
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The app's remote config: the last one fetched is kept in filesDir/remoteConfig.json and read at
 * start; refresh() fetches it again from the config URL (prefs "remoteConfigUrl", else the
 * felis_remote_config_url setting). Keys: "pnp" the push provider URL, "dI" the device part with
 * "oM" the push obstruction mode (ALL, LOCAL, BACKEND) and "sBEs" batched BigQuery events,
 * "complianceAbTest" the age gate's A/B test ("pelneFenSliderType").
 */
class RemoteConfigManagerImpl(private val context: Context) : RemoteConfigManager {
    private val cacheFile = File(context.filesDir, "remoteConfig.json")
    private val liveData = MutableLiveData<JSONObject>()

    @Volatile
    private var data: JSONObject = JSONObject()

    init {
        if (cacheFile.exists()) {
            try {
                apply(JSONObject(cacheFile.readText()))
            } catch (e: Exception) {
                Logger.warning(TAG, "Stored remote config not read: %s", e)
            }
        }
    }

    override val serviceUrls: ServiceUrls
        get() = ServiceUrls(data.optString("pnp").ifEmpty { null })

    override val displayObstructions = MutableLiveData<DisplayObstructions>()

    override val batchBigQueryEvents: Boolean
        get() = data.optJSONObject("dI")?.optBoolean("sBEs", true) ?: true

    /** The compliance A/B test the user is in ("complianceAbTest"), null when the config has none. */
    internal fun fetchAbTest(): ComplianceAbTest? =
        data.optJSONObject("complianceAbTest")?.takeIf { it.has("pelneFenSliderType") }
            ?.let { ComplianceAbTest(it.getInt("pelneFenSliderType")) }

    override fun getRawResponse(): String? = data.takeIf { it.length() > 0 }?.toString()

    /** Each config as it is read, first the stored one. */
    fun getLiveData(): LiveData<JSONObject> = liveData

    val configUrl: String
        get() = Util.getAppSharedPreferences(context).getString("remoteConfigUrl", null)
            ?: context.getString(R.string.felis_remote_config_url)

    /** Fetches and stores the config; blocks, so it runs off the main thread. False when it failed. */
    fun refresh(): Boolean = try {
        val connection = URL(configUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) error("HTTP ${connection.responseCode}")
            val json = JSONObject(Util.textStreamAsString(connection.inputStream))
            cacheFile.writeText(json.toString())
            apply(json)
            true
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Logger.warning(TAG, "Remote config not fetched: %s", e)
        false
    }

    /** Takes a config that the Felis config repository loaded (and cached). */
    fun update(rawData: String) = apply(JSONObject(rawData))

    private fun apply(json: JSONObject) {
        data = json
        val mode = json.optJSONObject("dI")?.optString("oM")
        DeviceConfigs.config = DeviceConfigs.DeviceConfig(
            when (mode) {
                "ALL" -> ObstructionMode.All
                "LOCAL" -> ObstructionMode.Local
                "BACKEND" -> ObstructionMode.Backend
                else -> ObstructionMode.None
            }
        )
        liveData.postValue(json)
    }

    private companion object {
        const val TAG = "RemoteConfigManager"
    }
}
