/*
 * Forwards a consent decision to the Fyber SDK and picks the call by jurisdiction: GDPR and LGPD
 * get a consent flag, while any other jurisdiction gets a US privacy string and, without consent,
 * the COPPA flag.
 */
package fyber.adapter

import ads.banner.LegislationData
import android.content.Context
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager

object FyberPrivacyHandler : PrivacyListener {
    override fun applyConsent(
        jurisdiction: Jurisdiction,
        context: Context,
        data: LegislationData
    ) {
        val consent = data.isIbaAdapter
        // The child flag is set only when consent is absent and hasPassedPelneFen is FAILED,
        // whatever the jurisdiction.
        if (!consent && data.hasPassedPelneFen == ConsentStatus.FAILED) {
            InneractiveAdManager.currentAudienceIsAChild()
        }
        when (jurisdiction) {
            Jurisdiction.GDPR -> InneractiveAdManager.setGdprConsent(consent)
            Jurisdiction.LGPD -> InneractiveAdManager.setLgpdConsent(consent)
            else -> {
                if (!consent) {
                    InneractiveAdManager.currentAudienceAppliesToCoppa()
                }
                InneractiveAdManager.setUSPrivacyString(if (consent) "1YNN" else "1YYN")
            }
        }
    }
}
