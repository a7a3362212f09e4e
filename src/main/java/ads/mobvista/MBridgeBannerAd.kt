/*
 * Loads and shows an MBridge bid banner. initialize() starts the SDK if needed; loadAd() then
 * builds an MBBannerView on the main thread, wires it to a BannerListenerAdapter of type 0 and
 * loads the bid creative; show() hands that view out. The view and the callback are state shared
 * by loadAd, show and destroy, and destroy() releases the view and clears both.
 */
package ads.mobvista

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import androidx.fragment.app.f0_2
import android.app.Activity
import android.view.View
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeSDKFactory
import ads.mobvista2.MobvistaPlacementData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

class MBridgeBannerAd(
    placementData: Map<*, *>,
    autoLoadEnabled: Boolean,
    preloadEnabled: Boolean = false
) : BannerAdapter {
    
    private var callback: AdCallback? = null
    private var bannerViewInstance: MBBannerView? = null
    /**
     * Derived from the placement map on first access, not at construction.
     */
    private val placementConfig: MobvistaPlacementData by lazy { placementData.mobvistaPlacement }
    private val autoLoad = autoLoadEnabled
    /**
     * Stored only so that isPreloadEnabled can report it; nothing else here reads it.
     */
    private val preloadEnabled = preloadEnabled
    private val adSource: CreativeApi = EmptyCreativeApi
    
    fun isPreloadEnabled(): Boolean = preloadEnabled
    
    override fun initialize(
        context: Activity,
        params: LegislationData,
        onLoaded: (Any?) -> Any?,
        onLoadError: (Any?) -> Any?
    ) {
        val config = placementConfig
        // If the SDK flag is already set, onLoaded gets Initialized at once; otherwise onLoadError
        // receives MobvistaConsentApplier first, and onLoaded is left to MobvistaInitCallback once
        // initAsync finishes.
        if (SdkInitFlag.isInitialized) {
            onLoaded.invoke(Initialized)
        } else {
            // The configuration map is built from the placement's appId and sign.
            val mbConfig = MBridgeSDKFactory.getMBridgeSDK()
                .getMBConfigurationMap(config.appId, config.sign)
            onLoadError.invoke(MobvistaConsentApplier)
            MBridgeSDKFactory.getMBridgeSDK()
                .initAsync(mbConfig, context.applicationContext, MobvistaInitCallback(onLoaded))
        }
    }
    
    override suspend fun prepare(
        context: Activity
    ): Any? {
        return withContext(Dispatchers.Default) {
            // prepare() resolves to the fixed BannerAdSource object, switching to the Default
            // dispatcher to do so.
            BannerAdSource
        }
    }
    
    fun isAutoLoad(): Boolean = autoLoad
    
    override fun destroy() {
        bannerViewInstance?.release()
        bannerViewInstance = null
        callback = null
    }
    
    override suspend fun loadAd(
        context: Activity,
        callback: AdCallback,
        request: AdLoadParams
    ) {
        // A callback that is not a BannerCallback makes this cast throw ClassCastException before
        // anything is stored.
        val bannerCallback = callback as BannerCallback
        // The banner view must be created and loaded on the main thread.
        withContext(Dispatchers.Main) {
            this@MBridgeBannerAd.callback = bannerCallback
            val view = MBBannerView(context)
            // Uses the SDK's standard banner type, passing 0 for both width and height.
            view.init(
                BannerSize(BannerSize.STANDARD_TYPE, 0, 0),
                placementConfig.placement,
                placementConfig.unitId
            )
            view.setBannerAdListener(BannerListenerAdapter(0, WeakReference(bannerCallback)))
            bannerViewInstance = view
            // A request that is not a RenderedAd passes a null creative to loadFromBid.
            view.loadFromBid((request as? RenderedAd)?.creative)
        }
    }
    
    /**
     * Both size queries ignore the activity and return BannerSizes.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes
    
    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes
    
    fun getAdSource(): CreativeApi = adSource
    
    override fun show(): View? {
        val view = bannerViewInstance
        val cb = callback
        // With no stored view, such as before loadAd or after destroy, show() returns null
        // and reports not-ready to the callback, if one is set.
        return if (view != null) {
            cb?.onShowStarted()
            view
        } else {
            cb?.let {
                f0_2.v(1, "Mobvista HB banner ad not ready.", it)
            }
            null
        }
    }
}
