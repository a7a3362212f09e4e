/*
 * Rewarded video adapter for the Yso network. loadAd runs RewardedLoadBlock on the main dispatcher
 * with this adapter, the listener and the load parameters. show reports onShown and then calls the
 * SDK's rewarded show for the placement, passing the listener to RewardedShowListener through a
 * weak reference. destroy releases nothing.
 */
package yso.ads

import android.app.Activity
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.banner.CreativeApi
import ads.banner.LegislationData
import com.ysocorp.ysonetwork.YsoNetwork
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import placement.PlacementData
import ysosupport.PrepareBlock
import ysosupport.PreferenceCollectorManager

class RewardedAd2(private val placements: Map<*, *>) : AdLoader, AdShower {
    /**
     * Stays null unless set from outside this class; while it is null, show skips onShown and the
     * show callback holds a null reference.
     */
    internal var listener: AdCallback? = null
    internal val placementData: Lazy<PlacementData> =
        lazy { PlacementData.fromMap(placements) }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        adListener: (Any?) -> Any?,
        loadInfo: (Any?) -> Any?
    ) {
        // The legislation data and loadInfo are ignored.
        PreferenceCollectorManager.collect(activity, adListener)
    }

    override suspend fun prepare(
        activity: Activity
    ): String? = withContext(Dispatchers.Main, PrepareBlock(2))

    fun isShowable() = true

    override fun destroy() {
    }

    override suspend fun loadAd(
        activity: Activity,
        listener: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        withContext(
            Dispatchers.Main,
            RewardedLoadBlock(this, listener, adLoadParams)
        )
    }

    fun getCreative(): CreativeApi? = null

    override fun show(activity: Activity) {
        // onShown fires before the SDK show request, not after the SDK confirms it.
        listener?.onShown()
        YsoNetwork.rewardedShow(
            placementData.value.placementId,
            RewardedShowListener(WeakReference(listener)),
            activity
        )
    }
}
