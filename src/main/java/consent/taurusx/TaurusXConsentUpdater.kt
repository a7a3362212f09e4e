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
        // Only the setter for the given jurisdiction is called, with 1 or 0 from the user's
        // consent (the COPPA setter from the age restriction); any jurisdiction other than these
        // three goes to the COPPA setter.
        val consent = if (data.isIbaAdapter && data.hasIbaConsent) 1 else 0
        when (jurisdiction) {
            Jurisdiction.GDPR -> {
                TaurusXAds.setGDPRDataCollection(consent)
            }
            Jurisdiction.CCPA -> {
                TaurusXAds.setCCPADoNotSell(1 - consent)
            }
            Jurisdiction.LGPD -> {
                TaurusXAds.setLGPDConsent(consent)
            }
            else -> {
                TaurusXAds.setCOPPAIsAgeRestrictedUser(if (data.isChildDirected) 1 else 0)
            }
        }
    }
}
