/*
 * Passes the user's privacy jurisdiction and child-directed flag to the InMobi SDK. Under GDPR it
 * builds a consent JSON object and sends it together with the age restriction. Every other
 * jurisdiction only sets the age restriction.
 */
package app.gdpr

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.inmobi.sdk.InMobiSdk
import org.json.JSONObject

object GdprConsentHandler : PrivacyListener {
    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        val isAgeRestricted = data.isChildDirected
        when (jurisdiction) {
            Jurisdiction.GDPR -> {
                val inMobiConsentObj = JSONObject().apply {
                    // Any exception from put is swallowed and its message discarded, so if the
                    // first put fails the second is skipped and a partly filled object is still
                    // sent.
                    runCatching {
                        put("gdpr", "1")
                        put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
                    }.exceptionOrNull()?.message
                }
                InMobiSdk.updateGDPRConsent(inMobiConsentObj)
                InMobiSdk.setIsAgeRestricted(isAgeRestricted)
            }
            else -> {
                InMobiSdk.setIsAgeRestricted(isAgeRestricted)
            }
        }
    }
}
