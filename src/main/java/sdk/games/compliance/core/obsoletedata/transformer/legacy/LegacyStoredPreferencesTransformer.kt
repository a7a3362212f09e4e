/*
 * Adds one entry for each collector id in the "storedPreferences" JSON to the caller's map unless
 * Preferences already holds an answer for that id, then deletes the JSON, skipped entries
 * included.
 */
package sdk.games.compliance.core.obsoletedata.transformer.legacy

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.obsoletedata.transformer.ObsoleteDataTransformation

/**
 * Stored answers {"preferences": {collectorId: {"v": version, "t": time}}} become subject
 * preferences, except those that the current data already holds.
 */
internal class LegacyStoredPreferencesTransformer(
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val legacyDataReader: LegacyDataReader,
    private val preferences: Preferences,
) : ObsoleteDataTransformation {
    /**
     * Same gate as the stored-consent transformer: the shared obsolete-data flag is unset and this
     * JSON is present.
     */
    override fun isTransformationNeeded() =
        !sharedPreferenceDataProvider.getBoolean(PreferenceFlag.IS_OBSOLETE_DATA_TRANSFORMED.key) &&
            legacyDataReader.read(NAME) != null

    override fun transform(subjectPreferences: MutableMap<String, SubjectPreference>, nonIabVendors: MutableList<NonIabVendor>) {
        val stored = legacyDataReader.read(NAME)?.optJSONObject("preferences") ?: return
        stored.keys().forEach { id ->
            val entry = stored.getJSONObject(id)
            // A current answer wins over the old one; only Preferences is consulted, so an id
            // already in the passed map is overwritten.
            if (preferences.getSubjectPreference(id) == null) {
                // A missing "t" reads as 0; {"v": "2", "t": 1700} gives SubjectPreference("2",
                // 1700).
                subjectPreferences[id] = SubjectPreference(entry.optString("v"), entry.optLong("t"))
            }
        }
        legacyDataReader.remove(NAME)
    }

    companion object {
        const val NAME = "storedPreferences"
    }
}
