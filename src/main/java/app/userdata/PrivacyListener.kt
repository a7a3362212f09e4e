package app.userdata

import ads.banner.LegislationData
import android.content.Context

/**
 * A network's consent setter: an adapter hands it to the mediation through its deferred callback
 * while the SDK starts, and the mediation applies the user's jurisdiction and consent with it.
 */
interface PrivacyListener {
    fun applyConsent(jurisdiction: Jurisdiction, context: Context, data: LegislationData)
}
