package applovin.ads

import ads.banner.LegislationData
import android.content.Context
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager

/**
 * Passes the user's privacy choices to the SDKs:
 * AppLovinPrivacySettings.setHasUserConsent or AppLovinPrivacySettings.setDoNotSell, depending on the jurisdiction.
 * Inneractive. InneractiveAdManager.currentAudienceIsAChild when the age gate was not passed.
 */
@Suppress("DEPRECATION")
object PrivacyConsentSetter : PrivacyListener {
    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        val gdprBool = data.isIbaAdapter
        val ccpaBool = data.isIbaAdapter
        // Only PASSED counts as passing the age gate; every other ConsentStatus leads to the child
        // flag.
        val coppaBool = data.hasPassedPelneFen == ConsentStatus.PASSED
        // Branches follow the declaration order of Jurisdiction
        when (jurisdiction.ordinal) {
            // Ordinals 3 and 4 take the consent path and ordinal 1 takes the do-not-sell path, so
            // reordering Jurisdiction changes which call is made.
            3, 4 -> {
                com.applovin.sdk.AppLovinPrivacySettings.setHasUserConsent(gdprBool)
                if (!coppaBool) {
                    InneractiveAdManager.currentAudienceIsAChild()
                }
            }
            1 -> {
                // Negated, so isIbaAdapter true sends do-not-sell as false.
                com.applovin.sdk.AppLovinPrivacySettings.setDoNotSell(!ccpaBool)
                if (!coppaBool) {
                    InneractiveAdManager.currentAudienceIsAChild()
                }
            }
            else -> {
                // For every other jurisdiction, a user who is not an adult is flagged as a child
                // even after passing the age gate.
                if (!coppaBool || data.isChildDirected) {
                    InneractiveAdManager.currentAudienceIsAChild()
                }
                jurisdiction.toString()
            }
        }
    }
}
