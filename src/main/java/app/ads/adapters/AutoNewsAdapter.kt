/*
 * Adapts a full-screen ad to the FullscreenAdapter contract. loadBid runs AutoNewsRtbCoroutine on
 * the IO dispatcher, and that coroutine fills in adapterCallback and, when the bid has no error,
 * adapter. show and destroy then act on those fields, so show must only follow a load that
 * succeeded.
 */
package app.ads.adapters

import android.app.Activity
import ads3.AppServices
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.FullscreenAdapter
import ads.renderer.AdRenderer
import app.ads.bridge.MultiAdapterBridge
import app.callbacks2.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoNewsAdapter(
    val appServices: AppServices,
    val payload: Map<String, Any?>,
    val isTestMode: Boolean
) : FullscreenAdapter {

    /**
     * Set by AutoNewsRtbCoroutine only after a bid without error, and reading it earlier throws.
     * That is why destroy checks isInitialized first.
     */
    lateinit var adapter: AdRenderer
    lateinit var adapterCallback: AdCallback

    override suspend fun loadBid(activity: Activity, adapterCallback: AdCallback, adLoadParams: AdLoadParams) {
        withContext(Dispatchers.IO) {
            AutoNewsRtbCoroutine(this@AutoNewsAdapter, adapterCallback, activity).run()
        }
    }

    override fun show(activity: Activity) {
        adapterCallback.onShowStart()
        adapter.show(MultiAdapterBridge(this, 7))
    }

    override fun destroy() {
        if (::adapter.isInitialized) adapter.destroy()
    }

    override fun loadAd(activity: Activity, data: LegislationData, adCallback: AdResultCallback?, bannerAdapterCallback: DeferredCallback?) {
        CommonUtils.notifyError(null, 1, null, adCallback)
    }

}
