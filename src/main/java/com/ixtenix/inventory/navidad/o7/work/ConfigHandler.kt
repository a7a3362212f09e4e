package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import com.ixtenix.funnetworks.util.Util
import java.io.File
import java.io.InputStream
import org.json.JSONObject

/**
 * Keeps a fetched ad config as the saved "periodicAdResponse" grid, one line of JSON, which the
 * mediation's config reader (RemoteConfigServiceNativeImpl) takes when it is the newer saved grid.
 */
class ConfigHandler(private val context: Context) {
    fun updateConfig(stream: InputStream) {
        val config = JSONObject(Util.textStreamAsString(stream))
        File(context.filesDir, "periodicAdResponse.data").writeText(config.toString())
    }
}
