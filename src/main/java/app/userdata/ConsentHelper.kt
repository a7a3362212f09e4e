package app.userdata

import ads.targeting.AdTargeting
import android.content.SharedPreferences
import android.os.Bundle
import app.events.ConsentManager
import com.google.android.gms.ads.RequestConfiguration

/**
 * Puts the user's consent into an AdMob or Ad Manager request: its network extras and the SDK's
 * request configuration.
 */
object ConsentHelper {
    /** Drops the tags that an earlier request left in the configuration. */
    fun clear(configBuilder: RequestConfiguration.Builder) {
        configBuilder
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED)
    }

    /**
     * Without interest-based ads ([iba]) the request asks for non-personalised ads (npa) and is
     * tagged as for a user under the age of consent under GDPR, as child-directed elsewhere. When
     * the IAB US privacy string ([preferences]) says the user opted out of the sale of data, the
     * request asks for restricted data processing (rdp).
     */
    fun apply(
        preferences: SharedPreferences,
        iba: Boolean,
        networkExtras: Bundle,
        configBuilder: RequestConfiguration.Builder?,
        configurator: ConsentManager,
        networkType: String,
    ) {
        if (!iba) networkExtras.putString("npa", "1")
        if (preferences.getString("IABUSPrivacy_String", null)?.getOrNull(2) == 'Y') networkExtras.putInt("rdp", 1)
        configBuilder ?: return
        val tag = if (iba) 0 else 1
        if (configurator.jurisdiction() == Jurisdiction.GDPR) {
            configBuilder.setTagForUnderAgeOfConsent(tag)
        } else {
            configBuilder.setTagForChildDirectedTreatment(tag)
        }
    }

    /** The payload's content rating caps the ads' rating; G, PG, T and MA are the ones AdMob knows. */
    fun applyTargeting(
        builder: RequestConfiguration.Builder,
        adTargeting: AdTargeting?,
        configurator: ConsentManager,
        networkType: String,
    ) {
        val rating = adTargeting?.contentRating ?: return
        if (rating in listOf("G", "PG", "T", "MA")) builder.setMaxAdContentRating(rating)
    }
}
