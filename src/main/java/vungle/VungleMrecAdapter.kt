/*
 * Loads a Vungle banner view at the MREC size for the placement parsed from the map, then hands it
 * out for display and reports shown, closed and not-ready events to the mediation's callback.
 * Until loadAd has run, show reports a failure and returns null. destroy finishes the view and
 * drops the view, its listener and the callback, so later show and dismiss calls report nothing.
 */
package vungle

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.MrecAdapter
import adview.AdListenerBridge
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import java.lang.ref.WeakReference

/** The Vungle MREC: the banner view at the 300x250 size, reporting as the banner does. */
class VungleMrecAdapter(placements: Map<*, *>) : MrecAdapter {
    private val placementData = VunglePlacementData.fromMap(placements)
    private var mrecView: VungleBannerView? = null
    private var callback: AdCallback? = null

    override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) =
        VungleSdkHelper.initialize(activity, placementData, resultCallback, deferredCallback)

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback
        mrecView = VungleBannerView(activity.applicationContext, placementData.placement, VungleAdSize.MREC).apply {
            // The listener holds the callback weakly, and the callback field keeps it reachable
            // until destroy.
            adListener = AdListenerBridge(5, WeakReference(callback))
            load()
        }
    }

    override fun show(): View? {
        val view = mrecView
        if (view != null) callback?.onShown() else callback?.let { f0_2.v(1, "Vungle failed to show ad. View was empty.", it) }
        return view
    }

    /**
     * dismiss keeps the view, so a later show still returns it and reports onShown.
     */
    override fun dismiss() {
        mrecView?.finishAd()
        callback?.onClosed()
    }

    override fun destroy() {
        mrecView?.finishAd()
        mrecView?.adListener = null
        mrecView = null
        callback = null
    }
}
