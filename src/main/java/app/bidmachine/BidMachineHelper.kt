package app.bidmachine

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.BidResult
import ads3.AppServices
import android.app.Activity
import callbacks.InitializationCallbackAdapter
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachinePlacementData
import app.callbacks2.CommonUtils
import display.AdSizeUtils
import initializers.LazyInitializer
import io.bidmachine.AdPlacementConfig
import io.bidmachine.AdsFormat
import io.bidmachine.BannerAdSize
import io.bidmachine.BidMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object BidMachineHelper {
    /**
     * Not set by this object; while it stays false, initialize calls the SDK every time.
     */
    var initialized = false

    @JvmStatic
    suspend fun getBidToken(
        activity: Activity,
        format: AdsFormat,
    ): BidResult {
        // The SDK callback resumes this coroutine; if it never fires, the call stays suspended
        // until cancelled.
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                BidMachine.getBidToken(
                    activity,
                    AdPlacementConfig.Builder(format).build(),
                    BidTokenResumeCallback(continuation)
                )
            }
        }
    }

    fun initialize(
        context: Activity,
        placements: BidmachinePlacementData,
        adapterCallback: AdResultCallback,
        deferredCallback: DeferredCallback,
    ) {
        // Already initialized: report back without initializing the SDK again
        if (initialized) {
            CommonUtils.invokeCallback(null, 1, null, adapterCallback)
            return
        }
        // The privacy listener is handed over before the SDK initialize call.
        deferredCallback.invoke(PrivacyConfigurator)
        BidMachine.initialize(
            context,
            placements.sellerId,
            InitializationCallbackAdapter(adapterCallback, 1)
        )
    }

    val lazyInstance: Lazy<Any?> = lazy(LazyInitializer(5))

    fun resolveBannerSize(
        activity: Activity,
        appServices: AppServices,
        forceSimpleBanner: Boolean,
    ): BannerAdSize {
        // Adaptive banners need both legislation flags and no forced simple banner; otherwise the
        // standard banner size is used.
        if (appServices.legislationService.legislationData.isIbaAdapter &&
            appServices.legislationService.legislationData.hasIbaConsent &&
            !forceSimpleBanner
        ) {
            val screenWidth = AppServices.screenWidth(activity)
            // Width comes from the screen, and the maximum adaptive height is derived from that
            // width.
            val adaptiveSize = AdSizeUtils.toAdaptiveWidth(screenWidth)
            return BannerAdSize.adaptive(adaptiveSize, BannerAdSize.getMaxAdaptiveHeight(adaptiveSize))
        }
        return BannerAdSize.Banner
    }
}
