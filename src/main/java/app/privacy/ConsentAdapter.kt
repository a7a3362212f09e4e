package app.privacy

import android.content.Context
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import ads.banner.LegislationData
import com.applovin.sdk.AppLovinPrivacySettings
import com.fyber.inneractive.sdk.external.InneractiveAdManager

/**
 * Sets each ad SDK's privacy flags from the jurisdiction, the age gate and the IBA flags in the
 * legislation data.
 */
object ConsentAdapter : PrivacyListener {
    override fun applyConsent(
        country: Jurisdiction,
        context: Context,
        data: LegislationData
    ) {

        // Any status other than PASSED counts as a failed age gate, so the audience is flagged as
        // a child below.
        val passed = data.hasPassedPelneFen == ConsentStatus.PASSED
        val adapterAllows = data.isIbaAdapter


        // CCPA maps the IBA adapter flag to do-not-sell, GDPR maps it to user consent, and
        // elsewhere missing IBA consent also flags a child audience.
        when (country) {
            Jurisdiction.CCPA -> {
                AppLovinPrivacySettings.setDoNotSell(!adapterAllows)
                if (!passed) InneractiveAdManager.currentAudienceIsAChild()
            }
            Jurisdiction.GDPR -> {
                AppLovinPrivacySettings.setHasUserConsent(adapterAllows)
                if (!passed) InneractiveAdManager.currentAudienceIsAChild()
            }
            else -> {
                if (!passed || !data.hasIbaConsent) InneractiveAdManager.currentAudienceIsAChild()
            }
        }
    }

}
