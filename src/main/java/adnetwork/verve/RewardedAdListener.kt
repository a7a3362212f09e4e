/*
 * Each HyBid rewarded event maps to exactly one AdCallback call. If the callback has been
 * collected, get() returns null and the event is dropped silently.
 */
package adnetwork.verve

import ads.bidding.AdCallback
import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd
import java.lang.ref.WeakReference

/** Reports a Verve rewarded ad's SDK events to the mediation's callback, which it holds weakly. */
internal class RewardedAdListener(private val callback: WeakReference<AdCallback>) : HyBidRewardedAd.Listener {
    override fun onRewardedLoaded() {
        callback.get()?.onLoaded()
    }

    override fun onRewardedLoadFailed(error: Throwable?) {
        callback.get()?.onLoadFailed(VerveAdapterUtils.noFillError(error))
    }

    override fun onRewardedOpened() {
        // The opening of the rewarded ad, not a separate SDK impression event, counts as the
        // impression.
        callback.get()?.onImpression()
    }

    override fun onRewardedClick() {
        callback.get()?.onClicked()
    }

    override fun onReward() {
        // The reward is forwarded as its own event, apart from the close that reports onClosed.
        callback.get()?.onRewarded()
    }

    override fun onRewardedClosed() {
        callback.get()?.onClosed()
    }
}
