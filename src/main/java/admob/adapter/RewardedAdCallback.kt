/*
 * Forwards each rewarded-ad SDK event, including the earned-reward notice, to the adapter's
 * current listener. It resolves the weak reference on every call, so events are dropped once the
 * adapter is collected or has no listener.
 */
package admob.adapter

import ads.admob.toShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import java.lang.ref.WeakReference

class RewardedAdCallback(
    private val adapter: WeakReference<RewardedAdAdapter>
) : FullScreenContentCallback(), OnUserEarnedRewardListener {

    override fun onAdClicked() {
        adapter.get()?.listener?.onClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.get()?.listener?.onClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.get()?.listener?.onShowFailed(adError.toShowError())
    }

    /**
     * Nothing is de-duplicated here: every onAdImpression reaches the listener.
     */
    override fun onAdImpression() {
        adapter.get()?.listener?.onImpression()
    }

    /**
     * The RewardItem's type and amount are not passed on; the listener only learns that a reward
     * was earned.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        adapter.get()?.listener?.onRewarded()
    }
}
