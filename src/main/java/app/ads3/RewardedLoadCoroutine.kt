/*
 * Starts a rewarded ad load for a won S2S bid. The bid's ad string goes on an Ad Manager request
 * under the adapter's ad unit id, and RewardedLoadCallback gets the result.
 */
package app.ads3

import android.app.Activity
import ads.bidding.AdCallback
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference
import ad.factories.RewardedLoadCallback

class RewardedLoadCoroutine(
    val bidResult: VerificationProvider,
    val activity: Activity,
    val adapter: RewardedAdapter,
    val callback: AdCallback
) {
    fun run() {
        // Weak references keep a pending load from holding the adapter or callback alive.
        RewardedAd.load(
            activity,
            adapter.adapterId,
            AdManagerAdRequest.Builder()
                .setAdString(bidResult.adString)
                .build(),
            RewardedLoadCallback(
                WeakReference(adapter), WeakReference(callback), 3
            )
        )
    }
}
