package bigoinit

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import sg.bigo.ads.BigoAdSdk

/**
 * The Bigo adapters' consent setter, which they hand the mediation while the SDK starts: the law's
 * consent goes to the SDK, given only when the adapter is IBA and the user consented to IBA.
 */
object InitializingState : PrivacyListener {
    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        BigoAdSdk.setUserConsent(context, jurisdiction.name, data.isIbaAdapter && data.hasIbaConsent)
    }
}
