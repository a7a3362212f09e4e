/*
 * Pushes consent to Vungle's privacy settings by setting COPPA, GDPR and CCPA status on each
 * applied change. The singleton remembers the last applied PrivacyState and returns early when the
 * new jurisdiction and data are equal to it.
 */
package vungle

import ads.banner.LegislationData
import android.content.Context
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.vungle.ads.VunglePrivacySettings

object VunglePrivacyUpdater : PrivacyListener {

    var currentState: PrivacyState? = null

    override fun applyConsent(
        jurisdiction: Jurisdiction,
        context: Context,
        data: LegislationData,
    ) {
        val newState = PrivacyState(jurisdiction, data)
        if (currentState == newState) return

        // Skips the SDK calls when nothing changed since the last update
        val hasIba = data.hasIbaConsent
        val pelneFenRestricted = data.hasPassedPelneFen
        val isIba = data.isIbaAdapter

        // GDPR takes its flag from hasIba with CCPA off. CCPA turns GDPR off and sets CCPA only
        // when hasIba and isIba are both true, so hasIba true with isIba false gives false.
        when (jurisdiction) {
            Jurisdiction.GDPR -> {
                // COPPA is set true for every ConsentStatus except PASSED.
                VunglePrivacySettings.setCOPPAStatus(pelneFenRestricted != ConsentStatus.PASSED)
                VunglePrivacySettings.setGDPRStatus(hasIba, "1.0.0")
                VunglePrivacySettings.setCCPAStatus(false)
            }
            Jurisdiction.CCPA -> {
                VunglePrivacySettings.setCOPPAStatus(pelneFenRestricted != ConsentStatus.PASSED)
                VunglePrivacySettings.setGDPRStatus(false, "1.0.0")
                VunglePrivacySettings.setCCPAStatus(hasIba && isIba)
            }
            else -> {
                // Outside GDPR and CCPA, COPPA is true unless both IBA flags hold.
                VunglePrivacySettings.setCOPPAStatus(!(hasIba && isIba))
                VunglePrivacySettings.setGDPRStatus(false, "1.0.0")
                VunglePrivacySettings.setCCPAStatus(false)
            }
        }

        // Stored only after all three setters run, so if one throws, the old state stays and the
        // next call retries.
        currentState = newState
    }
}
