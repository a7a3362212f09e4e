/*
 * Writes a privacy decision into the Amazon SDK's shared preferences. Opt-out is saved as the
 * inverse of IBA consent, and without consent the stored IDFA and advertising id are cleared as
 * well.
 */
package app.amazon

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.amazon.device.ads.DtbSharedPreferences

object AmazonConsentHandler : PrivacyListener {

    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        // Any exception from the preference calls is discarded and never reaches the caller.
        runCatching {
            val canServePersonalizedAds = data.hasIbaConsent
            val preferences = DtbSharedPreferences.getInstance()
            preferences.saveOptOut(!canServePersonalizedAds)
            if (!canServePersonalizedAds) {
                preferences.saveIdfa(null)
                preferences.removeAdid()
            }
        }
    }
}
