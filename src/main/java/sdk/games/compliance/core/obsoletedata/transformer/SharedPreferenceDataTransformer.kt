/*
 * Moves the value kept under "O7Compliance_IABUSPrivacy_String" to "IABUSPrivacy_String", sharing
 * its done flag with LegacyPrivacyDataTransformer.
 */
package sdk.games.compliance.core.obsoletedata.transformer

import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** The US privacy string that older versions kept under the SDK's own prefix. */
internal class SharedPreferenceDataTransformer(
    sharedPreferenceDataProvider: SharedPreferenceDataProvider,
) : LegacyKeyTransformation(
    sharedPreferenceDataProvider, PreferenceFlag.IS_OLD_US_PRIVACY_STRING_TRANSFORMED,
    mapOf("O7Compliance_IABUSPrivacy_String" to "IABUSPrivacy_String"),
) {
    /**
     * Unlike the other legacy files, this is a stored property, fetched once at construction from
     * the provider's context.
     */
    override val legacy = sharedPreferenceDataProvider.context.getSharedPreferences("O7Compliance", android.content.Context.MODE_PRIVATE)
}
