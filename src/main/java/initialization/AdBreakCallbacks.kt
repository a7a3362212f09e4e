package initialization

import ads.bidding.Initialized
import com.facebook.ads.AudienceNetworkAds

/** Hands Audience Network's init result to the adapter's result callback: Initialized, or the failed result itself. */
class AdBreakCallbacks(private val callback: (Any?) -> Any?) : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        callback(if (result.isSuccess) Initialized else result)
    }
}
