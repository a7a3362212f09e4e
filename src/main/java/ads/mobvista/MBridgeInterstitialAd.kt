/*
 * Loads and shows an MBridge bid interstitial through MBBidNewInterstitialHandler. initialize()
 * starts the SDK the same way the banner adapter does; loadAd() creates the handler on the main
 * thread, attaches an AdListenerBridge of type 1 and loads the bid creative; show() plays the ad
 * only once the handler reports the bid ready. destroy() clears the handler and the callback,
 * after which show() reports not ready.
 */
package ads.mobvista

import adview.AdListenerBridge
import android.app.Activity
import androidx.fragment.app.f0_2
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.mobvista2.MobvistaPlacementData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

class MBridgeInterstitialAd(
    placementData: Map<*, *>
) : AdLoader, AdShower {
    
    private var callback: AdCallback? = null
    private var bidHandler: MBBidNewInterstitialHandler? = null
    private val placementConfig: MobvistaPlacementData by lazy { placementData.mobvistaPlacement }
    /**
     * Fixed to true here, unlike the banner, which takes it from its constructor.
     */
    private val autoLoad = true
    private val adSource: CreativeApi = EmptyCreativeApi
    
    override fun initialize(
        context: Activity,
        params: LegislationData,
        onLoaded: (Any?) -> Any?,
        onLoadError: (Any?) -> Any?
    ) {
        val config = placementConfig
        // An SDK that is already initialized goes straight to onLoaded(Initialized); otherwise
        // MobvistaConsentApplier goes to onLoadError before initAsync starts.
        if (SdkInitFlag.isInitialized) {
            onLoaded.invoke(Initialized)
        } else {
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
            // Resolves to the fixed InterstitialAdSource object.
            InterstitialAdSource
        }
    }
    
    fun isAutoLoad(): Boolean = autoLoad
    
    /**
     * Only drops the references; nothing is called on the handler.
     */
    override fun destroy() {
        bidHandler = null
        callback = null
    }
    
    override suspend fun loadAd(
        context: Activity,
        callback: AdCallback,
        request: AdLoadParams
    ) {
        // The bid handler must be created and loaded on the main thread.
        withContext(Dispatchers.Main) {
            this@MBridgeInterstitialAd.callback = callback
            val handler = MBBidNewInterstitialHandler(
                context,
                placementConfig.placement,
                placementConfig.unitId
            )
            // The bridge holds the callback weakly, so the handler's listener does not keep it
            // alive.
            handler.setInterstitialVideoListener(AdListenerBridge(1, WeakReference(callback)))
            bidHandler = handler
            // A request that is not a RenderedAd loads with a null creative.
            handler.loadFromBid((request as? RenderedAd)?.creative)
        }
    }
    
    fun getAdSource(): CreativeApi = adSource
    
    override fun show(context: Activity) {
        // A handler whose bid is not yet ready is treated the same as having no handler.
        val readyHandler = bidHandler?.takeIf { it.isBidReady }
        
        if (readyHandler != null) {
            // onShowStarted fires before showFromBid is called.
            callback?.onShowStarted()
            readyHandler.showFromBid()
            return
        }
        // When nothing is ready, the message and the callback go to f0_2.v, and nothing is shown.
        callback?.let {
            f0_2.v(1, "Mobvista HB interstitial ad is not ready.", it)
        }
    }
}
