/*
 * Wraps BidMachine SDK calls: a suspending bid-token fetch, SDK initialization guarded by the
 * initialized flag, a lazily built value, and a banner size chosen from consent data.
 * Initialization hands over privacy setup before it starts the SDK.
 */
package app.bidmachine

import ads.bidding.BidResult
import ads.bidding.LoadState
import ads3.AppServices
import android.app.Activity
import callbacks.InitializationCallbackAdapter
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachinePlacementData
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
    var initialized = false

    @JvmStatic
    suspend fun getBidToken(
        activity: Activity,
        format: AdsFormat,
    ): BidResult {
        // Runs on Dispatchers.IO and stays suspended until BidTokenResumeCallback resumes it with
        // the token; cancelling the caller cancels the wait.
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

    internal fun initialize(
        context: Activity,
        placements: BidmachinePlacementData,
        adapterCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    ) {
        // Already initialized: report back without initializing the SDK again
        if (initialized) {
            adapterCallback.invoke(LoadState.Loaded())
            return
        }
        // deferredCallback receives PrivacyConfigurator before the SDK starts with
        // placements.sellerId; the SDK's completion reaches adapterCallback through
        // InitializationCallbackAdapter.
        deferredCallback.invoke(PrivacyConfigurator)
        BidMachine.initialize(
            context,
            placements.sellerId,
            InitializationCallbackAdapter(adapterCallback, 1)
        )
    }

    /**
     * Built once, on first access, by LazyInitializer(5).
     */
    val lazyInstance: Lazy<Any?> = lazy(LazyInitializer(5))

    fun resolveBannerSize(
        activity: Activity,
        appServices: AppServices,
        forceSimpleBanner: Boolean,
    ): BannerAdSize {
        // Adaptive sizing needs isIbaAdapter and hasIbaConsent both true and forceSimpleBanner
        // false; any other combination returns BannerAdSize.Banner.
        if (appServices.legislationService.legislationData.isIbaAdapter &&
            appServices.legislationService.legislationData.hasIbaConsent &&
            !forceSimpleBanner
        ) {
            val screenWidth = AppServices.getScreenWidth(activity)
            val adaptiveSize = AdSizeUtils.toAdaptiveWidth(screenWidth)
            // The height is the SDK's maximum adaptive height for the converted width.
            return BannerAdSize.adaptive(adaptiveSize, BannerAdSize.getMaxAdaptiveHeight(adaptiveSize))
        }
        return BannerAdSize.Banner
    }
}
