/*
 * Wraps Android shared preferences, asking the storage object which preferences file holds each
 * key. put maps each value type to its matching setter and commits with apply, so the value is
 * visible in memory at once and reaches disk in the background.
 */
package sdk.games.compliance.core.data.internal.sharedpreferences

import android.content.Context
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferenceStore
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import java.util.UUID

/** The compliance SDK's key-value store (see [SharedPreferenceStorage] for where each key goes). */
class SharedPreferenceDataProvider(
    context: Context,
    private val storage: SharedPreferenceStorage,
    val jsonParser: JsonParser,
) : SharedPreferenceStore {
    /**
     * Keeping the application context means an activity passed in isn't held.
     */
    val context: Context = context.applicationContext

    private fun prefs(key: String) = storage.preferences(context, key)

    override fun getBoolean(key: String, default: Boolean) = prefs(key).getBoolean(key, default)

    fun contains(key: String) = prefs(key).contains(key)

    fun getString(key: String): String? = prefs(key).getString(key, null)

    /**
     * Null when the key is absent, instead of a default 0.
     */
    fun getInt(key: String): Int? = prefs(key).takeIf { it.contains(key) }?.getInt(key, 0)

    fun put(key: String, value: Any?) {
        prefs(key).edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Double -> when {
                    // Doubles go to the narrowest fitting type: 2.5, NaN or infinity become a
                    // Float, 3.0 an Int and 1e12 a Long.
                    value != Math.floor(value) || value.isInfinite() -> putFloat(key, value.toFloat())
                    value >= Int.MIN_VALUE && value <= Int.MAX_VALUE -> putInt(key, value.toInt())
                    else -> putLong(key, value.toLong())
                }
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /** The initiator of the next collection. */
    fun setString(initiator: String?) = put(PreferenceKey.PREFERENCE_COLLECTION_INITIATOR.key, initiator)

    fun getComplianceMode(): ComplianceMode =
        getString(PreferenceKey.COMPLIANCE_MODE.key)?.let { ComplianceMode.valueOf(it) } ?: ComplianceMode.PROTECTED

    fun setComplianceMode(mode: ComplianceMode) = put(PreferenceKey.COMPLIANCE_MODE.key, mode.name)

    /**
     * The first call stores a random UUID, and later calls return that same id.
     */
    fun getOrCreateId(key: String): String =
        getString(key) ?: UUID.randomUUID().toString().also { put(key, it) }

    /** A page's local storage (lS) goes into the same store, key by key. */
    fun mergeLocalStorage(localStorage: Map<String, Any?>) {
        // Each entry goes through put, so null values remove keys and numbers follow the type
        // rules above.
        localStorage.forEach { (key, value) -> put(key, value) }
    }
}
