/*
 * Connects the ad stack to the Amazon SDK. It keeps the latest bid parameters for each ad type and
 * hands them out as a successful Amazon bid result. It also initializes AdRegistration, reports
 * the outcome as a load state, and renders won banner markup in a new DTBAdView. Until cacheBids
 * has run for an ad type, getBidInfo returns an empty map for it.
 */
package app.amazon

import ads.banner.AdType
import ads.banner.CreativeApi
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.LoadState
import android.app.Activity
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.MRAIDPolicy

// AdFormat constants are referenced by ordinal.
object AmazonAdapter {
// The creative API codes (an API format's ordinal plus one).
val networkInfo = CreativeApi(
    "Amazon",
    setOf(5),
    setOf(2, 5, 3, 6, 7, 8, 11, 12),
)

/**
 * Created on first use and shared by cacheBids and getBidInfo, so each ad type keeps only its most
 * recent bids.
 */
private val bidCache = lazy { mutableMapOf<AdType, Map<String, Any?>>() }

fun getBidInfo(adType: AdType): BidResult.Success = BidResult.Success(
    "Amazon",
    bidCache.value.getOrElse(adType, { emptyMap() }),
)

fun cacheBids(adType: AdType, bids: Map<String, Any?>?) {
    // A null bid map is stored as empty, so it replaces any earlier bid rather than leaving it in
    // place.
    bidCache.value[adType] = bids ?: emptyMap()
}

fun initialize(appKey: String, context: Activity, isTesting: Boolean, adResultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
    val appContext = context.applicationContext ?: context
    // If the SDK is already set up, only the consent callback runs and the reported state is
    // Initialized.
    val result: LoadState = if (AdRegistration.isInitialized()) {
        deferredCallback(AmazonConsentHandler)
        Initialized
    } else {
        // Any exception during setup becomes Ready with the exception message, or with a fixed
        // text when the message is null.
        runCatching {
            AdRegistration.getInstance(appKey, appContext)
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
            AdRegistration.useGeoLocation(false)
            deferredCallback(AmazonConsentHandler)
            if (isTesting) {
                if (!AdRegistration.isInitialized()) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                    try {
                        appContext.packageManager
                            .setInstallerPackageName(appContext.packageName, null)
                    } catch (e: SecurityException) {
                        e.message
                    }
                }
            }
            // Loaded if setup left the SDK initialized, otherwise Ready with no error.
            if (AdRegistration.isInitialized()) {
                LoadState.Loaded()
            } else {
                LoadState.Ready()
            }
        }.getOrElse {
            LoadState.Ready(null, it.message ?: "Amazon SDK init failed")
        }
    }
    adResultCallback(result)
}

/** Renders a won bid's banner markup in a new Amazon banner view, which reports to listener. */
fun fetchPreloadedBid(activity: Activity, listener: DTBAdBannerListener, bidInfo: String?): DTBAdView =
    DTBAdView(activity, listener).apply { fetchAd(bidInfo) }
}
