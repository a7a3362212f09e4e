/*
 * Appends one non-IAB vendor for each id in the "storedConsent" JSON to the caller's list, then
 * deletes the JSON so that later runs find nothing to do.
 */
package sdk.games.compliance.core.obsoletedata.transformer.legacy

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.obsoletedata.transformer.ObsoleteDataTransformation

/** Stored vendor consents {"vendors": {id: true|false}} become non-IAB vendors. */
internal class LegacyStoredConsentTransformer(
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val legacyDataReader: LegacyDataReader,
) : ObsoleteDataTransformation {
    /**
     * Needs the shared obsolete-data flag unset and the JSON present; the JSON is parsed here and
     * parsed again in transform().
     */
    override fun isTransformationNeeded() =
        !sharedPreferenceDataProvider.getBoolean(PreferenceFlag.IS_OBSOLETE_DATA_TRANSFORMED.key) &&
            legacyDataReader.read(NAME) != null

    override fun transform(subjectPreferences: MutableMap<String, SubjectPreference>, nonIabVendors: MutableList<NonIabVendor>) {
        val vendors = legacyDataReader.read(NAME)?.optJSONObject("vendors") ?: return
        // The id fills both of the first two fields, and a value that isn't a boolean reads as
        // false: {"a": true, "b": "x"} gives vendor a with true and vendor b with false.
        vendors.keys().forEach { id -> nonIabVendors.add(NonIabVendor(id, id, vendors.optBoolean(id), null)) }
        legacyDataReader.remove(NAME)
    }

    companion object {
        const val NAME = "storedConsent"
    }
}
