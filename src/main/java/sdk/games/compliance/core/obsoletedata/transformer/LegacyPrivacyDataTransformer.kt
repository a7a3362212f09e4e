/*
 * Sets up LegacyKeyTransformation to move "us_privacy_string" to "IABUSPrivacy_String"; it shares
 * its done flag with SharedPreferenceDataTransformer, so once that flag is set neither one runs.
 */
package sdk.games.compliance.core.obsoletedata.transformer

import android.content.Context
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** The US privacy string of the older privacy screen ("privacy_preferences"). */
internal class LegacyPrivacyDataTransformer(
    sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val context: Context,
) : LegacyKeyTransformation(
    sharedPreferenceDataProvider, PreferenceFlag.IS_OLD_US_PRIVACY_STRING_TRANSFORMED, mapOf("us_privacy_string" to "IABUSPrivacy_String"),
) {
    /**
     * A getter: each access asks the context for the file by name again.
     */
    override val legacy get() = context.getSharedPreferences("privacy_preferences", Context.MODE_PRIVATE)
}
