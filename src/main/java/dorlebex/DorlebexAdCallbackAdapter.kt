/*
 * Routes Dorlebex SDK events for one ad to the adapter that requested it, choosing the adapter by
 * the numeric ad type given at construction. Each event resolves the owning adapter from a weak
 * reference and forwards to that adapter's AdCallback; if no adapter of the expected type is
 * found, the event is dropped. Load successes for full-screen ads also store the SDK ad object on
 * the adapter, and load failures become AdError2 with NO_FILL. Shown events are ignored because
 * the adapters fire onShown themselves inside show().
 */
package dorlebex


import java.lang.ref.WeakReference

import net.dorlebex.ads.banner.DorlebexBannerAdCallback
import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd
import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAdCallback
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAdCallback
import net.dorlebex.sdk.DorlebexError

import ads.errors.AdError2
import ads.errors.AdErrorCode
import androidx.fragment.app.f0_2

/**
 * Single Dorlebex callback for banner, interstitial and rewarded ads;
 * the ad type selects which adapter receives the events
 */
class DorlebexAdCallbackAdapter(
    private val adType: Int, // 1 = interstitial, 2 = rewarded, anything else = banner
    private val ownerRef: WeakReference<Any> // Reference to a DorlebexBannerAdapter, DorlebexInterstitialAdapter or DorlebexRewardedAdapter
) : DorlebexBannerAdCallback, DorlebexInterstitialAdCallback, DorlebexRewardedAdCallback {

    // Resolves the adapter that owns this callback
    private val listenerLazy = when (adType) {
        // The lazy caches the first lookup, so whatever ownerRef held at the first callback, null
        // included, is reused for every later event; as? also gives null when the referent is
        // another adapter type.
        1 -> lazy { ownerRef.get() as? DorlebexInterstitialAdapter }
        2 -> lazy { ownerRef.get() as? DorlebexRewardedAdapter }
        else -> lazy { ownerRef.get() as? DorlebexBannerAdapter }
    }

    /**
     * Each getter casts the cached value to its own adapter type, so it relies on adType matching
     * the adapter that built this object, as the three adapters do with 0, 1 and 2.
     */
    private fun getBannerHolder(): DorlebexBannerAdapter? {
        return listenerLazy.value as DorlebexBannerAdapter?
    }

    private fun getInterstitialHolder(): DorlebexInterstitialAdapter? {
        return listenerLazy.value as DorlebexInterstitialAdapter?
    }

    private fun getRewardedHolder(): DorlebexRewardedAdapter? {
        return listenerLazy.value as DorlebexRewardedAdapter?
    }

    // Banner callbacks
    override fun onAdLoaded() {
        getBannerHolder()?.callback?.onLoaded()
    }

    override fun onAdClosed() {
        getBannerHolder()?.callback?.onClosed()
    }

    override fun onAdImpression() {
        getBannerHolder()?.callback?.onImpression()
    }

    override fun onAdShown() {
        // no-op
    }

    override fun onAdFailedToShow(error: DorlebexError) {
        // Show failures go to f0_2.v with code 3 and the SDK message, or an empty string when that
        // message is null, rather than to a callback method.
        getBannerHolder()?.callback?.let { f0_2.v(3, error.message.orEmpty(), it) }
    }

    override fun onAdFailedToLoad(error: DorlebexError) {
        // This event branches on adType directly: 0 is banner, 1 is interstitial, and every other
        // value, including 2, goes to the rewarded adapter.
        when (adType) {
            0 -> {
                // Banner errors carry both code and message, e.g. code 204 with message "no ad"
                // gives "204 no ad"; the full-screen branches pass only the message.
                getBannerHolder()?.callback?.onLoadFailed(
                    AdError2(AdErrorCode.NO_FILL, "${error.code} ${error.message}")
                )
                // Clearing the view makes a later show() report "Ad is null" instead of returning
                // a banner that failed to load.
                getBannerHolder()?.bannerView = null
            }
            1 -> {
                getInterstitialHolder()?.callback?.onLoadFailed(
                    AdError2(AdErrorCode.NO_FILL, error.message)
                )
            }
            else -> {
                getRewardedHolder()?.callback?.onLoadFailed(
                    AdError2(AdErrorCode.NO_FILL, error.message)
                )
            }
        }
    }

    // Interstitial callbacks
    override fun onAdLoaded(ad: DorlebexInterstitialAd) {
        // The ad is stored before onLoaded so that a show() triggered from that callback already
        // finds it.
        getInterstitialHolder()?.let { holder ->
            holder.interstitialAd = ad
            holder.callback?.onLoaded()
        }
    }

    override fun onAdShown(ad: DorlebexInterstitialAd) {
        // no-op
    }

    override fun onAdClosed(ad: DorlebexInterstitialAd) {
        getInterstitialHolder()?.callback?.onClosed()
    }

    override fun onAdImpression(ad: DorlebexInterstitialAd) {
        getInterstitialHolder()?.callback?.onImpression()
    }

    override fun onAdFailedToShow(ad: DorlebexInterstitialAd, error: DorlebexError) {
        val errorMessage = error.message

        // Same reporting as the banner show failure, with an empty string for a null message.
        getInterstitialHolder()?.callback?.let { f0_2.v(3, errorMessage.orEmpty(), it) }
    }

    // Rewarded callbacks
    override fun onAdLoaded(ad: DorlebexRewardedAd) {
        // Same order as the interstitial case: store the ad first, then notify.
        getRewardedHolder()?.let { holder ->
            holder.rewardedAd = ad
            holder.callback?.onLoaded()
        }
    }

    override fun onAdImpression(ad: DorlebexRewardedAd) {
        getRewardedHolder()?.callback?.onImpression()
    }

    override fun onAdShown(ad: DorlebexRewardedAd) {
        // no-op
    }

    override fun onAdFailedToShow(ad: DorlebexRewardedAd, error: DorlebexError) {
        val errorMessage = error.message

        getRewardedHolder()?.callback?.let { f0_2.v(3, errorMessage.orEmpty(), it) }
    }

    override fun onRewardReceived(ad: DorlebexRewardedAd) {
        // Only the rewarded path has a reward event; it maps to onRewarded on the stored callback.
        getRewardedHolder()?.callback?.onRewarded()
    }

    override fun onAdClosed(ad: DorlebexRewardedAd) {
        getRewardedHolder()?.callback?.onClosed()
    }
}
