/*
 * Maps the stored privacy choices onto Unity Ads flags for the user's jurisdiction, then writes
 * the mixed privacy mode to Unity metadata in every case.
 */
package adapters.unity

import ads.banner.LegislationData
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener

import android.content.Context

import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

object UnityConsentUpdater : PrivacyListener {

    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        when (jurisdiction) {
            // Example: with isIbaAdapter false and hasPassedPelneFen PASSED, this gives opt-out
            // true, consent false and non-behavioral false.
            Jurisdiction.CCPA -> {
                UnityAds.setUserOptOut(!data.isIbaAdapter)
                UnityAds.setUserConsent(false)
                UnityAds.setNonBehavioral(data.hasPassedPelneFen != ConsentStatus.PASSED)
            }

            // Under GDPR, consent follows isIbaAdapter and opt-out is always cleared.
            Jurisdiction.GDPR -> {
                UnityAds.setUserOptOut(false)
                UnityAds.setUserConsent(data.isIbaAdapter)
                UnityAds.setNonBehavioral(data.hasPassedPelneFen != ConsentStatus.PASSED)
            }

            else -> {
                // Any other jurisdiction clears both flags and turns on non-behavioral ads
                // whenever isIbaAdapter is false.
                UnityAds.setUserOptOut(false)
                UnityAds.setUserConsent(false)
                UnityAds.setNonBehavioral(!data.isIbaAdapter)
            }
        }

        MetaData(context).apply {
            set("privacy.mode", "mixed")
            commit()
        }
    }
}
