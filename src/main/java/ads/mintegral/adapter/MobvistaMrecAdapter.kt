/*
 * Serves MBridge banner views as MREC ads. initialize follows the same start-once sequence as the
 * other MBridge adapters. loadAd runs MrecLoadTask on the main dispatcher and passes it this
 * adapter, which exposes mrecView and mrecListener as public vars. show returns the current view.
 * destroy and dismiss differ in how they treat the listener.
 */
package ads.mintegral.adapter

import ads.adapter.VideoListenerRelay
import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.Initialized
import ads.bidding.MrecAdapter
import ads.mobvista2.MobvistaPlacementData
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeSDKFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

internal class MobvistaMrecAdapter(
    private val placements: Map<String, String>,
) : Ad, MrecAdapter {

    val placementData: MobvistaPlacementData by lazy {
        MobvistaPlacementData.parse(placements)
    }

    var mrecView: MBBannerView? = null
    var mrecListener: AdCallback? = null

    /**
     * The callback must be a VideoListenerRelay; any other type fails the cast.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        withContext(
            Dispatchers.Main,
            MrecLoadTask(
                adapter = this,
                callback = callback as VideoListenerRelay,
                activity = activity,
            ),
        )
    }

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
     * A null view is still returned, but then f0_2.v receives code 1 and a not-ready message
     * instead of onShowStarted being sent.
     */
    override fun show(): View? {
        val view = mrecView
        if (view != null) {
            mrecListener?.onShowStarted()
        } else {
            mrecListener?.let { f0_2.v(1, "Mobvista mrec ad not ready.", it) }
        }
        return view
    }

    /**
     * Clears the listener without notifying it.
     */
    override fun destroy() {
        mrecView?.release()
        mrecView = null
        mrecListener = null
    }

    /**
     * Unlike destroy, keeps the listener and tells it the ad closed after the view is released.
     */
    override fun dismiss() {
        mrecView?.release()
        mrecView = null
        mrecListener?.onClosed()
    }
}
