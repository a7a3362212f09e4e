package sdk.games.compliance.core.obsoletedata.transformer.legacy

import android.content.Context
import org.json.JSONObject

/** Reads the JSON that the oldest versions stored in "compliance_legacy": {name: {...}}. */
class LegacyDataReader(context: Context) {
    private val prefs = context.getSharedPreferences("compliance_legacy", Context.MODE_PRIVATE)

    fun read(name: String): JSONObject? = prefs.getString(name, null)?.let { JSONObject(it) }

    fun remove(name: String) = prefs.edit().remove(name).apply()
}
