/*
 * Sets BidMachine's GDPR and COPPA flags for a jurisdiction from legislation data, each to the
 * negation of isIbaAdapter and hasIbaConsent both holding.
 */
package app.bidmachine

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import io.bidmachine.BidMachine

object PrivacyConfigurator : PrivacyListener {
    override fun applyConsent(
        jurisdiction: Jurisdiction,
        context: Context,
        data: LegislationData,
    ) {
        val iba = data.isIbaAdapter
        val coppa = data.hasIbaConsent

        // Only both true yields false; iba true with coppa false yields true. Any other
        // jurisdiction sets both flags.
        when (jurisdiction) {
            Jurisdiction.GDPR -> BidMachine.setSubjectToGDPR(!(iba && coppa))
            Jurisdiction.COPPA -> BidMachine.setCoppa(!(iba && coppa))
            else -> {
                BidMachine.setCoppa(!(iba && coppa))
                BidMachine.setSubjectToGDPR(!(iba && coppa))
            }
        }
    }
}
