/*
 * Relays MAX rewarded events to the AdCallback of a weakly held AppLovinRewardedAdapter, and drops
 * them once that adapter is collected or destroyed. It also drives the adapter's shared
 * rewardResult gate. Display opens a new deferred, and hide completes it with true, which releases
 * any loadAd suspended on it.
 */
package applovin.ads

import util.UnitConverter
import applovin.errors.toAdError
import applovin.errors.toErrorInfo
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred

class AdunitListener(
    private val adRef: WeakReference<AppLovinRewardedAdapter>
) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        ad.networkName
        val format = ad.format
        val size = ad.size
        ad.networkPlacement
        ad.placement
        ad.creativeId
        ad.adReviewCreativeId
        UnitConverter.formatDecimal(ad.revenue)
        ad.revenuePrecision
        ad.dspName
        ad.dspId
        Objects.toString(format)
        Objects.toString(size)
        // onMetadata is sent before onLoaded, so revenue data reaches the callback ahead of the load
        // signal.
        adRef.get()?.callback?.let {
            it.onMetadata(
                mapOf(
                    "revenuePartner" to ad.networkName,
                    "revenue" to UnitConverter.formatDecimal(ad.revenue),
                    "revenuePrecision" to ad.revenuePrecision
                )
            )
            it.onLoaded()
        }
    }

    override fun onAdLoadFailed(
        adUnitId: String,
        error: MaxError
    ) {
        error.message
        // Load failures are mapped through toAdError; the ad unit id is discarded.
        adRef.get()?.callback?.onLoadFailed(
            error.toAdError()
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        adRef.get()?.callback?.onClicked()
    }
    override fun onAdDisplayed(ad: MaxAd) {
        // Created before onShown, so a load started from that callback already finds the gate
        // closed.
        AppLovinRewardedAdapter.rewardResult = CompletableDeferred()
        adRef.get()?.callback?.onShown()
    }

    override fun onAdDisplayFailed(
        ad: MaxAd,
        error: MaxError
    ) {
        error.message
        error.code
        error.mediatedNetworkErrorCode
        error.mediatedNetworkErrorMessage
        // rewardResult is not touched here, only on display and hide.
        adRef.get()?.callback?.onShowFailed(
            error.toErrorInfo()
        )
    }
    override fun onAdHidden(ad: MaxAd) {
        // onClosed goes out before the gate opens, so a load waiting on rewardResult is released
        // only after the close is reported.
        adRef.get()?.callback?.onClosed()
        AppLovinRewardedAdapter.rewardResult?.complete(true)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // The reward is reported separately from closing, whenever the SDK grants it.
        adRef.get()?.callback?.onRewarded()
    }
}
