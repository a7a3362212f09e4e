/*
 * Adapts a banner ad to the bidding BannerAdapter contract in the same way as the full-screen
 * adapter. loadBid casts the callback to BannerCallback and runs BannerRtbCoroutine on the IO
 * dispatcher, which sets adapterCallback and, on a bid without error, adapter. show returns the
 * rendered View and must only follow a successful load.
 */
package app.ads.adapters

import android.app.Activity
import android.view.View
import ads3.AppServices
import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.banner.BannerSize
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.renderer.AdRenderer
import ads.view.ViewProvider
import app.callbacks2.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerAdapter(
    val appServices: AppServices,
    val payload: Map<String, Any?>,
    val isTestMode: Boolean,
    override val fallback: Boolean = false
): ads.bidding.BannerAdapter {

    lateinit var adapter: AdRenderer
    lateinit var adapterCallback: AdCallback

    override suspend fun loadBid(activity: Activity, adapterCallback: AdCallback, adLoadParams: ads.bidding.AdLoadParams) {
        withContext(Dispatchers.IO) {
            // The cast throws ClassCastException if the caller passes an AdCallback that is not a
            // BannerCallback.
            BannerRtbCoroutine(this@BannerAdapter, adapterCallback as BannerCallback, activity).run()
        }
    }

    override fun show(): View? {
        adapterCallback.onShowStart()
        return adapter.show(ViewProvider(this, 1))
    }

    /**
     * Returns the same fixed size as getBannerSize, whatever activity is passed.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize =
        BannerSizes.DEFAULT

    override fun getBannerSize(activity: Activity): BannerSize =
        BannerSizes.DEFAULT

    override fun destroy() {
        if (::adapter.isInitialized) adapter.destroy()
    }

    override fun loadAd(activity: Activity, data: LegislationData, adCallback: AdResultCallback?, bannerAdapterCallback: DeferredCallback?) {
        CommonUtils.notifyError(null, 1, null, adCallback)
    }

}
