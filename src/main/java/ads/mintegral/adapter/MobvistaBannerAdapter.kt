/*
 * Shows MBridge banners through the shared Ad and BannerAdapter contract. initialize starts the
 * SDK unless SdkInitFlag says it is already running. loadAd runs BannerLoadTask on the main
 * dispatcher and passes it this adapter. The view, listener and size fields are public vars, so
 * that task can read and write them. show hands out whatever bannerView holds at that moment, and
 * destroy releases the view and clears the stored state.
 */
package ads.mintegral.adapter

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.mobvista2.MobvistaPlacementData
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeSDKFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

internal class MobvistaBannerAdapter(
    private val placements: Map<String, String>,
    val isEnabled: Boolean = true,
) : Ad, BannerAdapter {

    /**
     * The placement map is parsed only on first access, which happens in initialize at the latest.
     */
    val placementData: MobvistaPlacementData by lazy {
        MobvistaPlacementData.parse(placements)
    }

    var bannerView: MBBannerView? = null
    var bannerListener: AdCallback? = null
    var bannerSize: BannerSize? = null

    /**
     * The callback is cast to BannerCallback, so any other AdCallback type throws
     * ClassCastException. The load runs on the main thread.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        withContext(
            Dispatchers.Main,
            BannerLoadTask(
                adapter = this,
                callback = callback as BannerCallback,
                params = params,
                activity = activity,
            ),
        )
    }

    /**
     * If the SDK is already up, resultCallback receives Initialized at once. Otherwise a config
     * map is built from appId and sign, and the result arrives later through MobvistaInitCallback,
     * which wraps resultCallback.
     */
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    ) {
        val pd = placementData
        if (SdkInitFlag.isInitialized) {
            resultCallback.invoke(Initialized)
        } else {
            val params = MBridgeSDKFactory.getMBridgeSDK()
                .getMBConfigurationMap(pd.appId, pd.sign)
            // deferredCallback receives the consent applier before initAsync is started.
            deferredCallback.invoke(MobvistaConsentApplier)
            MBridgeSDKFactory.getMBridgeSDK()
                .initAsync(
                    params,
                    activity.applicationContext,
                    MobvistaInitCallback(resultCallback),
                )
        }
    }

    /**
     * Returns the view even when it is null. onShowStarted fires only when a view exists;
     * otherwise f0_2.v is called with code 1 and a not-ready message.
     */
    override fun show(): View? {
        val view = bannerView
        if (view != null) {
            bannerListener?.onShowStarted()
        } else {
            bannerListener?.let { f0_2.v(1, "Mobvista banner ad not ready.", it) }
        }
        return view
    }

    override fun destroy() {
        // The view is released before the reference is cleared, so the SDK can free it while it is
        // still reachable.
        bannerView?.release()
        bannerView = null
        bannerListener = null
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        val size = bannerSize
        // A stored size of 320 by 50 yields ExactSize(320, 50). Without a stored size, the generic
        // BannerSizes is returned.
        return if (size != null) ExactSize(size.width, size.height) else BannerSizes
    }

    /**
     * Ignores the activity and always returns BannerSizes.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }
}
