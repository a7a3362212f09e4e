/*
 * Sets HyBid's COPPA flag when the privacy layer reports the COPPA jurisdiction; any other
 * jurisdiction leaves HyBid untouched.
 */
package adnetwork.verve

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import net.pubnative.lite.sdk.HyBid

object CoppaConsentListener : PrivacyListener {
    override fun applyConsent(consentType: Jurisdiction, context: Context, legislationData: LegislationData) {
        when (consentType) {
            Jurisdiction.COPPA -> {

                // IBA adapters switch COPPA off; in every other case COPPA is switched on, whether
                // or not IBA consent was given.
                if (legislationData.isIbaAdapter) {
                    HyBid.setCoppaEnabled(false)
                } else if (!legislationData.hasIbaConsent) {
                    HyBid.setCoppaEnabled(true)
                } else {
                    HyBid.setCoppaEnabled(true)
                }
            }
            else -> {}
        }
    }
}
