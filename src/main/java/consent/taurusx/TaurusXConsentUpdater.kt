package consent.taurusx

import ads.banner.LegislationData
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import android.content.Context
import com.taurusx.tax.api.TaurusXAds

object TaurusXConsentUpdater : PrivacyListener {
    override fun applyConsent(
        jurisdiction: Jurisdiction,
        context: Context,
        data: LegislationData
    ) {
        // Only the setter for the given jurisdiction is called, always with 0; any jurisdiction
        // other than these three goes to the COPPA setter.
        when (jurisdiction) {
            Jurisdiction.GDPR -> {
                TaurusXAds.setGDPRDataCollection(0)
            }
            Jurisdiction.CCPA -> {
                TaurusXAds.setCCPADoNotSell(0)
            }
            Jurisdiction.LGPD -> {
                TaurusXAds.setLGPDConsent(0)
            }
            else -> {
                TaurusXAds.setCOPPAIsAgeRestrictedUser(0)
            }
        }
    }
}
