/*
 * Two key pairs let one pass move the birth year, the gender or both; the move is needed while
 * either old key remains and the age-limit flag is unset.
 */
package sdk.games.compliance.core.obsoletedata.transformer

import android.content.Context
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** The birth year and gender of the older settings ("settings_preferences"). */
internal class LegacySettingsDataTransformer(
    sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val context: Context,
) : LegacyKeyTransformation(
    sharedPreferenceDataProvider, PreferenceFlag.IS_AGE_LIMIT_PASSED_DATA_TRANSFORMED, mapOf("birth_year" to PreferenceKey.BIRTH_YEAR.key, "gender" to PreferenceKey.GENDER.key),
) {
    /**
     * Read again on each access, like the other legacy files.
     */
    override val legacy get() = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
}
