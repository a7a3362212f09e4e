/*
 * Rewarded adapter that follows the same sequence as the interstitial adapters, but requests a bid
 * token for the Rewarded format and loads an xo.a_2 ad. loadAd stores the callback, reports
 * SDK_INVALID_REQUEST for an empty seller id, and otherwise attaches a RewardedAdEventListener
 * before loading with the creative as bid payload. show needs a prior successful loadAd, and
 * destroy releases the ad and clears the listener and callback.
 */
package com.ixtenix.inventory.navidad.adapters.bidmachine

import ads.adapter2.AdAdapter
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import androidx.fragment.app.f0_2
import app.bidmachine.BidMachineHelper
import app.bidmachine.RewardedAdEventListener
import io.bidmachine.AdsFormat
import android.app.Activity
import java.lang.ref.WeakReference

internal class BidmachineRewardedAdapter(
  map: Map<*, *>,
) : AdLoader, AdShower, AdAdapter {

  private val placementData = lazy<BidmachinePlacementData> { BidmachinePlacementData.fromMap(map) }
  private var rewardedAd: xo.a_2? = null
  private var adListener: RewardedAdEventListener? = null
  private var callback: AdCallback? = null

  override fun initialize(activity: Activity, data: LegislationData, adResultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
    BidMachineHelper.initialize(activity, placementData.value, adResultCallback, deferredCallback)
  }

  override fun getCreativeApi() = BidMachineHelper.lazyInstance.value as CreativeApi?
  override suspend fun prepare(activity: Activity): Any? {
    return BidMachineHelper.getBidToken(activity, AdsFormat.Rewarded)
  }

  fun isExpired(): Boolean {
    return false
  }

  override suspend fun loadAd(activity: Activity, adCallback: AdCallback, adParams: AdLoadParams) {
    callback = adCallback
    val creative = (adParams as? RenderedAd)?.creative
    if (placementData.value.sellerId.isEmpty()) {
      callback?.onError(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Bidmachine HB sellerId is empty"))
    } else {
      // The listener is assigned before load, so it is in place for any events that load triggers.
      adListener = RewardedAdEventListener(WeakReference(adCallback)).also {
        rewardedAd = xo.a_2(activity).apply {
          listener = it
          load(xo.c_2().setBidPayload(creative).build())
        }
      }
    }
  }

  /**
   * onShown is reported before ad.show(). Without a loaded ad, the callback is passed to f0_2.v
   * instead.
   */
  override fun show(activity: Activity) {
    val ad = rewardedAd
    if (ad != null) {
      callback?.onShown()
      ad.show()
    } else {
      callback?.let { f0_2.v(1, "Bidmachine ad is null", it) }
    }
  }

  override fun destroy() {
    rewardedAd?.destroy()
    adListener = null
    callback = null
  }
}
