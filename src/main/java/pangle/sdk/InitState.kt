package pangle.sdk

import ads.banner.LegislationData
import android.content.Context
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.bytedance.sdk.openadsdk.api.init.PAGConfig

/**
 * Pangle's consent setter, handed to the mediation while the SDK starts: the SDK gets consent (1)
 * only for an IBA adapter whose IBA consent was given, else 0.
 */
object InitState : PrivacyListener {
    override fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData) {
        PAGConfig.setGDPRConsent(if (data.isIbaAdapter && data.hasIbaConsent) 1 else 0)
    }
}
