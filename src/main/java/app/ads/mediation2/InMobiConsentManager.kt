/*
 * Pushes privacy settings to the InMobi SDK and skips any call whose jurisdiction and data pair
 * equals the last one applied. Ordinal 3 builds a GDPR consent object, sends it only if the SDK is
 * initialized, and sets age restriction from isChildDirected; other jurisdictions set it from the
 * negated isIbaAdapter.
 */
package app.ads.mediation2

import android.content.Context
import ads.banner.LegislationData
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.sdk.InMobiSdk
import g7.f_2
import org.json.JSONObject
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener

object InMobiConsentManager : PrivacyListener {

    private var lastConsent: AdUnitSwitchMap? = null

    override fun applyConsent(
        jurisdiction: Jurisdiction,
        context: Context,
        data: LegislationData,
    ) {
        val current = AdUnitSwitchMap(jurisdiction, data)
        // Relies on AdUnitSwitchMap equality, so a repeated pair causes no SDK calls.
        if (lastConsent == current) return

        // Only the jurisdiction with ordinal 3 receives the GDPR consent object.
        if (jurisdiction.ordinal == 3) {
            val consent = JSONObject()

            // Failures from put are swallowed, so the object may lack keys yet is still used
            // below.
            runCatching {
                consent.put("gdpr", "1")
                consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
            }.exceptionOrNull()?.message

            if (InMobiSdk.isSDKInitialized()) {
                InMobiSdk.updateGDPRConsent(consent)
            }

            f_2.a = consent

            // Before SDK initialization this throws and is ignored, so the restriction is not
            // applied.
            try {
                InMobiSdk.setIsAgeRestricted(data.isChildDirected)
            } catch (e: SdkNotInitializedException) {
                e.message
            }
        } else {
            try {
                InMobiSdk.setIsAgeRestricted(!data.isIbaAdapter)
            } catch (e: SdkNotInitializedException) {
                e.message
            }
        }

        // Recorded even when the SDK calls above failed, so a repeat of the same pair will not
        // retry them.
        lastConsent = current
    }
}
