/*
 * Takes the ready result from the selection and shows its ad in one of two ways: the mediation's
 * own interstitial or rewarded adapters through their show callback, or a network adapter whose ad
 * can show itself through an AdCallback. On both paths the result is marked displayed before the
 * show, then completed on close or expired on a failed show. Network callbacks reach the listener
 * on the main thread; the own-adapter callback calls it directly.
 */
package com.ixtenix.inventory.navidad.core.display

import ad.selection.AdSelectionController
import ads.bidding.AdCallback
import ads.bidding.AdShower
import ads.errors.AdError2
import ads2.AdUnitListener
import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl.NetworkAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates

/**
 * Shows an interstitial or rewarded unit's loaded ad over the activity and tells the listener how
 * it went: reward, then closed (completed when the ad ran to its close), or failed to show.
 */
class FullpageAdDisplayController(
    val adUnit: AdUnits,
    private val selection: AdSelectionController,
    private val taskExecutorService: TaskExecutorService,
) {
    fun show(activity: Activity, listener: AdUnitListener) {
        val result = selection.readyResult()
        val own = result?.adAdapter
        // A null result makes own null, so neither type check passes and the call falls through to
        // the no-ad path; that is why the !! below cannot throw.
        if (own is InterstitialBaseAdAdapter || own is RewardedBaseAdAdapter) {
            result!!.state = AdUnitResultStates.DISPLAYED
            showOwn(own as BaseAdAdapter, result, activity, listener)
            return
        }
        val adapter = result?.adAdapter as? NetworkAdAdapter
        val shower = adapter?.ad as? AdShower
        // Covers no ready result, an adapter that is not a network one, and an ad that cannot show
        // itself; the result's state is left unchanged.
        if (adapter == null || shower == null) {
            listener.onAdFailedToShow(adUnit, "No ad loaded")
            return
        }
        result.state = AdUnitResultStates.DISPLAYED
        val placement = adapter.adProviderId
        adapter.showCallback = object : AdCallback {
            private var shown = false
            // ended lets only one final call through: whichever of show-failed or closed runs
            // first reaches the listener and the other is dropped.
            private var ended = false

            private fun onMain(block: () -> Unit) = taskExecutorService.executeTaskOnMainThread(block)

            override fun onLoaded() {}
            override fun onLoadFailed(error: AdError2) {}
            override fun onError(error: AdError2) {}
            override fun onShowStarted() {}
            override fun onImpression() {}
            override fun onShown() { shown = true }
            override fun onClicked() = onMain { listener.onAdClicked(adUnit) }
            // The reward carries no amount (null) and is not guarded by ended, so it can still
            // arrive after a failure.
            override fun onRewarded() = onMain { listener.onAdReward(adUnit, placement, null) }

            override fun onShowFailed(error: AdError2) = onMain {
                if (ended) return@onMain
                ended = true
                result.state = AdUnitResultStates.EXPIRED
                listener.onAdFailedToShow(adUnit, error.message)
            }

            override fun onClosed() = onMain {
                if (ended) return@onMain
                ended = true
                result.state = AdUnitResultStates.COMPLETED
                // completed is false when the network closed the ad without first calling onShown.
                listener.onAdClosed(adUnit, placement, shown)
            }
        }
        // The callback is set before show, so callbacks fired during show are not missed.
        shower.show(activity)
    }

    /** The mediation's own adapters (the in-house RTB's) show through their show callback. */
    private fun showOwn(adapter: BaseAdAdapter, result: AdUnitResult<*>, activity: Activity, listener: AdUnitListener) {
        // There is no ended guard on this path, and each callback goes straight to the listener on
        // whatever thread calls it.
        val placement = adapter.adProviderId
        val callback = object : AdAdapterShowCallback {
            private var shown = false

            override fun adShown(adAdapter: AdAdapter) { shown = true }

            override fun adShowFailed(adAdapter: AdAdapter, reason: String) {
                result.state = AdUnitResultStates.EXPIRED
                listener.onAdFailedToShow(adUnit, reason)
            }

            override fun adClicked(adAdapter: AdAdapter) = listener.onAdClicked(adUnit)

            override fun adDismissed(adAdapter: AdAdapter, startRewardingUser: Boolean) {
                result.state = AdUnitResultStates.COMPLETED
                // The reward goes out only for a rewarded adapter whose dismissal asks for it, and
                // always before closed.
                if (startRewardingUser && adapter is RewardedBaseAdAdapter) listener.onAdReward(adUnit, placement, null)
                listener.onAdClosed(adUnit, placement, shown)
            }
        }
        // Anything not rewarded is cast to the interstitial type, which show has already checked.
        if (adapter is RewardedBaseAdAdapter) adapter.showNewAd(activity, callback)
        else (adapter as InterstitialBaseAdAdapter).showNewAd(activity, callback)
    }
}
