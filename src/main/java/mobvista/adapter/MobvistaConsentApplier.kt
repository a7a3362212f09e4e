/*
 * Pushes the user's privacy decision into the MBridge SDK whenever the privacy framework calls
 * applyConsent.
 */
package mobvista.adapter

import ads.banner.LegislationData
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import android.content.Context
import com.mbridge.msdk.out.MBridgeSDKFactory

object MobvistaConsentApplier : PrivacyListener {
    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        val mSdk = MBridgeSDKFactory.getMBridgeSDK()
        // The value is 1 only when both isIbaAdapter and hasIbaConsent hold. For example, an IBA
        // adapter without consent gets 0. The same value is used for the general-data privacy type
        // and for the consent status.
        val consentStatus = if (data.isIbaAdapter && data.hasIbaConsent) {
            1
        } else {
            0
        }
        mSdk.setUserPrivateInfoType(
            context,
            "authority_general_data",
            consentStatus,
        )
        mSdk.setConsentStatus(context, consentStatus)
    }
}
