/*
 * Gives LegacyKeyTransformation the old file and one key pair; that base class does the check and
 * the move, so a stored "gdpr_consent_passed" value ends up under the current privacy-consent flag
 * key.
 */
package sdk.games.compliance.core.obsoletedata.transformer

import android.content.Context
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** The GDPR consent of the older consent screen ("consent_preferences"). */
internal class LegacyConsentDataTransformer(
    sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val context: Context,
) : LegacyKeyTransformation(
    sharedPreferenceDataProvider, PreferenceFlag.IS_OBSOLETE_DATA_TRANSFORMED, mapOf("gdpr_consent_passed" to PreferenceFlag.IS_PRIVACY_CONSENT_PASSED.key),
) {
    /**
     * A getter, so the file is asked for by name on each access rather than held.
     */
    override val legacy get() = context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
}
