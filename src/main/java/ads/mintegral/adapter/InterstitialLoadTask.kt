package ads.mintegral.adapter

import ads.bidding.AdCallback
import adview.AdListenerBridge
import android.app.Activity
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Mintegral interstitial's load: builds the handler for the placement,
 * lets its listener report to [callback] (weakly held), keeps handler and callback on the adapter
 * and loads.
 */
internal class InterstitialLoadTask(
    private val adapter: MobvistaInterstitialAdapter,
    private val callback: AdCallback,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handler = MBNewInterstitialHandler(activity, adapter.placementData.placement, adapter.placementData.unitId)
        handler.setInterstitialVideoListener(AdListenerBridge(1, WeakReference(callback)))
        adapter.interstitialHandler = handler
        adapter.interstitialListener = callback
        handler.load()
    }
}
