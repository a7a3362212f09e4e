/*
 * Starts the Fyber SDK once per instance and reports the outcome through result. A successful
 * start is remembered, so later calls answer Initialized at once.
 */
package fyber.adapter

import android.app.Activity
import app.userdata.PrivacyListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import ads.bidding.Initialized

class FyberInitializer {
    @JvmField
    var initialized = false

    fun initialize(
        context: Activity,
        appId: String,
        result: (Any?) -> Any?,
        didStart: (Any?) -> Any?
    ) {
        if (initialized) {
            result(Initialized)
            return
        }
        // Hands over the privacy handler before the SDK start is requested.
        didStart(FyberPrivacyHandler)
        InneractiveAdManager.initialize(context, appId) { status ->
            if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                initialized = true
                result(Initialized)
            } else {
                // On failure, initialized stays false, so the next call tries again.
                result(status)
            }
        }
    }
}
