/*
 * Interstitial adapter with the same lifecycle as the banner one. It initializes through
 * BidMachineHelper with a lazily parsed seller id and requests a bid token for the Interstitial
 * format. loadAd stores the callback, rejects an empty seller id, and otherwise loads an xm.a_2 ad
 * with the creative as bid payload. show only acts after a successful loadAd set interstitialAd,
 * and destroy drops the ad, listener and callback.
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
import app.bidmachine.InterstitialAdEventListener2
import io.bidmachine.AdsFormat
import android.app.Activity
import java.lang.ref.WeakReference

internal class BidmachineInterstitialAdapter(
  map: Map<*, *>,
) : AdLoader, AdShower, AdAdapter {

  private val placementData = lazy<BidmachinePlacementData> { BidmachinePlacementData.fromMap(map) }
  private var interstitialAd: xm.a_2? = null
  private var adListener: InterstitialAdEventListener2? = null
  private var callback: AdCallback? = null

  override fun initialize(activity: Activity, data: LegislationData, adResultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
    BidMachineHelper.initialize(activity, placementData.value, adResultCallback, deferredCallback)
  }

  override fun getCreativeApi() = BidMachineHelper.lazyInstance.value as CreativeApi?
  override suspend fun prepare(activity: Activity): Any? {
    return BidMachineHelper.getBidToken(activity, AdsFormat.Interstitial)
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
      // The listener holds the callback only through a WeakReference. The adapter's own callback
      // field is what keeps it reachable until destroy.
      adListener = InterstitialAdEventListener2(WeakReference(adCallback)).also {
        interstitialAd = xm.a_2(activity).apply {
          listener = it
          load(xm.d_2().setBidPayload(creative).build())
        }
      }
    }
  }

  /**
   * onShown fires before ad.show(). Calling show after destroy, or before loadAd, hands the
   * callback to f0_2.v.
   */
  override fun show(activity: Activity) {
    val ad = interstitialAd
    if (ad != null) {
      callback?.onShown()
      ad.show()
    } else {
      callback?.let { f0_2.v(1, "Bidmachine ad is null", it) }
    }
  }

  override fun destroy() {
    interstitialAd?.destroy()
    adListener = null
    callback = null
  }
}
