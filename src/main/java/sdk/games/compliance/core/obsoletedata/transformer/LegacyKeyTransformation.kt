package sdk.games.compliance.core.obsoletedata.transformer

import android.content.SharedPreferences
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/**
 * Older values kept in [legacy] under the old keys (old key to current key): needed while the
 * flag is unset and one of them is left; each is moved to the SDK's store and removed.
 */
internal abstract class LegacyKeyTransformation(
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val flag: PreferenceFlag,
    private val keys: Map<String, String>,
) : ObsoleteDataTransformation {
    abstract val legacy: SharedPreferences

    override fun isTransformationNeeded() =
        !sharedPreferenceDataProvider.getBoolean(flag.key) && keys.keys.any { legacy.contains(it) }

    override fun transform(subjectPreferences: MutableMap<String, SubjectPreference>, nonIabVendors: MutableList<NonIabVendor>) {
        val edit = legacy.edit()
        keys.forEach { (old, current) ->
            legacy.all[old]?.let {
                sharedPreferenceDataProvider.put(current, it)
                edit.remove(old)
            }
        }
        edit.apply()
    }

    override fun toString(): String = javaClass.simpleName
}
