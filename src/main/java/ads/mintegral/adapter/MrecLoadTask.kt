package ads.mintegral.adapter

import ads.adapter.VideoListenerRelay
import ads.mobvista.BannerListenerAdapter
import android.app.Activity
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Mintegral MREC's load: builds the medium-rectangle banner view for the
 * placement, lets its listener report to [callback] (weakly held), keeps view and callback on the
 * adapter and loads.
 */
internal class MrecLoadTask(
    private val adapter: MobvistaMrecAdapter,
    private val callback: VideoListenerRelay,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = MBBannerView(activity)
        view.init(BannerSize(BannerSize.MEDIUM_TYPE, 0, 0), adapter.placementData.placement, adapter.placementData.unitId)
        view.setBannerAdListener(BannerListenerAdapter(2, WeakReference(callback)))
        adapter.mrecView = view
        adapter.mrecListener = callback
        view.load()
    }
}
