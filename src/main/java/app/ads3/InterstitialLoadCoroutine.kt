/*
 * Starts an interstitial load for a won S2S bid. The bid's ad string goes on an Ad Manager request
 * under the adapter's ad unit id, and InterstitialLoadCallback gets the result.
 */
package app.ads3

import android.app.Activity
import ads.bidding.AdCallback
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference
import ad.factories.InterstitialLoadCallback

class InterstitialLoadCoroutine(
    val bidResult: VerificationProvider,
    val activity: Activity,
    val adapter: InterstitialAdapter,
    val callback: AdCallback
) {
    fun run() {
        // The adapter and callback are held weakly, so a pending load does not keep them alive.
        InterstitialAd.load(
            activity,
            adapter.adapterId,
            AdManagerAdRequest.Builder()
                .setAdString(bidResult.adString)
                .build(),
            InterstitialLoadCallback(
                WeakReference(adapter), WeakReference(callback), 2
            )
        )
    }
}
