package app.gdpr

import ads.bidding.Initialized
import com.inmobi.sdk.SdkInitializationListener
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData

/**
 * Hands the InMobi SDK's init result to the adapter's result callback: Initialized (and the account
 * key it started with), or the error. The consent setter goes to the deferred callback first.
 */
class SdkInitListener(
    private val data: InmobiPlacementData,
    private val deferred: (Any?) -> Any?,
    private val result: (Any?) -> Any?,
) : SdkInitializationListener {
    override fun onInitializationComplete(error: Error?) {
        if (error == null) {
            SdkState.key = data.key
            deferred(GdprConsentHandler)
            result(Initialized)
        } else {
            result(error)
        }
    }
}
