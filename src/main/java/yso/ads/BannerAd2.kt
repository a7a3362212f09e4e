/*
 * Banner adapter for the Yso network. loadAd hands this adapter, the activity and the load
 * parameters to BannerLoadBlock on the main dispatcher. show then inflates the banner layout,
 * reports onShown, and asks the SDK to show the placement, returning the inflated view. destroy
 * clears the view and the activity reference, so show fails until both are set again.
 */
package yso.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.f0_2
import ads.adapter.BannerCallback
import com.ixtenix.inventory.navidad.R
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import com.ysocorp.ysonetwork.YsoNetwork
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import placement.PlacementData
import ysosupport.PrepareBlock
import ysosupport.PreferenceCollectorManager

class BannerAd2(private val placements: Map<*, *>,
                private val showable: Boolean,
                private val placement: CreativeApi?,
                private val ownsView: Boolean = false) : BannerAdapter {
    /**
     * Held weakly so the adapter does not keep the activity alive; show returns null once it is
     * unset or collected.
     */
    internal var activityRef: WeakReference<Activity>? = null
    private var bannerView: ViewGroup? = null
    internal var listener: AdCallback? = null
    /**
     * Parsed from placements on first access and cached for later calls.
     */
    internal val placementData: Lazy<PlacementData> =
        lazy { PlacementData.fromMap(placements) }

    fun isOwnsView(): Boolean = ownsView

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        adListener: (Any?) -> Any?,
        loadInfo: (Any?) -> Any?
    ) {
        // Only the activity and adListener are passed on; the legislation data and loadInfo go
        // unused.
        PreferenceCollectorManager.collect(activity, adListener)
    }

    override suspend fun prepare(
        activity: Activity
    ): String? = withContext(Dispatchers.Main, PrepareBlock(2))


    fun isShowable() = showable

    /**
     * After this, show finds no activity and returns null until activityRef is set again.
     */
    override fun destroy() {
        bannerView?.removeAllViews()
        bannerView = null
        activityRef = null
    }

    override suspend fun loadAd(
        activity: Activity,
        listener: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // The listener must be a BannerCallback, or the cast throws ClassCastException before any
        // loading starts.
        withContext(
            Dispatchers.Main,
            BannerLoadBlock(this, listener as BannerCallback, activity, adLoadParams)
        )
    }

    fun getCreative(): CreativeApi? =  placement

    override fun getBannerSize(
        activity: Activity
    ): BannerSize2 = BannerSizes

    override fun show(): View? {
        // With no activity, the failure goes to the listener if there is one, and the caller gets
        // null.
        val activityRef = activityRef?.get() ?: run {
            listener?.let { f0_2.v(1, "Yso: Ad not ready to show", it) }
            return null
        }
        val inflater =
            activityRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated against a parent that it is not attached to, so the view keeps the layout's own
        // size; the caller must attach the returned view itself.
        val view =
            inflater.inflate(R.layout.yso_banner, FrameLayout(activityRef), false) as ViewGroup
        // Kept so that destroy can remove its children later.
        bannerView = view
        listener?.onShown()
        // The SDK listener holds this adapter only weakly, so it does not keep the adapter alive
        // after it is dropped.
        YsoNetwork.bannerShow(
            placementData.value.placementId,
            BannerShowListener(WeakReference(this)),
            activityRef
        )
        return bannerView
    }
}
