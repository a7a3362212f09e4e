package ads.mintegral.adapter

import ads.adapter.BannerCallback
import ads.bidding.AdLoadParams
import ads.mobvista.BannerListenerAdapter
import android.app.Activity
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Mintegral banner's load: builds the standard-size banner view for the
 * placement, lets its listener report to [callback] (weakly held), keeps view, callback and size on
 * the adapter and loads.
 */
internal class BannerLoadTask(
    private val adapter: MobvistaBannerAdapter,
    private val callback: BannerCallback,
    private val params: AdLoadParams,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val size = BannerSize(BannerSize.STANDARD_TYPE, 0, 0)
        val view = MBBannerView(activity)
        view.init(size, adapter.placementData.placement, adapter.placementData.unitId)
        view.setBannerAdListener(BannerListenerAdapter(1, WeakReference(callback)))
        adapter.bannerView = view
        adapter.bannerListener = callback
        adapter.bannerSize = size
        view.load()
    }
}
