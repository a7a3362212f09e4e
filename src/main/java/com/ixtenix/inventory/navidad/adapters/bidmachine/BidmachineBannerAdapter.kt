/*
 * Banner adapter that hands initialization to BidMachineHelper, using a seller id parsed lazily
 * from the placements map. prepare fetches a bid token for the 320x50 banner format. loadAd checks
 * the seller id, builds an fm.h_2 view and loads it with the rendered creative as bid payload.
 * show returns that view and calls onShown. The view, the listener and the callback are shared
 * state across these calls, so loadAd must run before show, or show returns null. destroy clears
 * all of them.
 */
package com.ixtenix.inventory.navidad.adapters.bidmachine

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.CreativeApi
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads3.AppServices
import androidx.fragment.app.f0_2
import app.bidmachine.BannerAdEventListener2
import app.bidmachine.BidMachineHelper
import io.bidmachine.AdPlacementConfig
import io.bidmachine.AdsFormat
import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

internal class BidmachineBannerAdapter(
  private val appServices: AppServices,
  placements: Map<*, *>,
  payload: Map<*, *>,
  private val adaptive: Boolean = true,
) : BannerAdapter, AdAdapter {

  /**
   * Both maps are parsed on first use, not at construction, so a malformed entry only surfaces
   * when initialize, getBannerSize or loadAd first reads it.
   */
  private val placementData = lazy<BidmachinePlacementData> { BidmachinePlacementData.fromMap(placements) }
  private val payloadData = lazy<BidmachinePayloadData> { payload.toPayloadData() }
  private var bannerView: fm.h_2? = null
  private var adListener: BannerAdEventListener2? = null
  private var bannerCallback: BannerCallback? = null

  fun isAdaptive(): Boolean = adaptive
  override fun getCreativeApi() = BidMachineHelper.lazyInstance.value as CreativeApi?
  override fun initialize(activity: Activity, data: LegislationData, adResultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
    BidMachineHelper.initialize(activity, placementData.value, adResultCallback, deferredCallback)
  }

  override suspend fun prepare(activity: Activity): Any? {
    return BidMachineHelper.getBidToken(activity, AdsFormat.Banner_320x50)
  }

  fun isExpired(): Boolean {
    return false
  }

  /**
   * Width comes from the loaded view's adSize when there is one, and height always comes from the
   * default size. For example, a default of 360x50 and a loaded adSize width of 320 give 320x50.
   */
  override fun getBannerSize(activity: Activity): BannerSize2 {
    val defaultBannerSize = BidMachineHelper.resolveBannerSize(activity, appServices, payloadData.value.disableAdaptiveBanners)
    val adSize = bannerView?.adSize
    val width = if (bannerView == null || adSize == null) {
      defaultBannerSize.width
    } else {
      adSize.width
    }
    val height = defaultBannerSize.height
    return ExactSize(width, height)
  }

  override suspend fun loadAd(
    activity: Activity,
    adCallback: AdCallback,
    adParams: AdLoadParams
  ) {
    // adCallback must be a BannerCallback, or this cast throws before any state is set.
    bannerCallback = adCallback as BannerCallback

    val creative = (adParams as? RenderedAd)?.creative
    if (placementData.value.sellerId.isEmpty()) {
      bannerCallback?.onError(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Bidmachine HB sellerId is empty"))
    } else {
      // A null or false adaptiveSizeAllowed counts as fixed size. The flag goes in the same
      // position as disableAdaptiveBanners in getBannerSize.
      val isFixedSize = adParams?.renderingSettings?.adaptiveSizeAllowed != true
      val bannerSize = BidMachineHelper.resolveBannerSize(activity, appServices, isFixedSize)
      adListener = BannerAdEventListener2(WeakReference(adCallback)).also {
        bannerView = fm.h_2(activity).apply {
          listener = it
          load(fm.c_2(AdPlacementConfig.bannerBuilder(bannerSize).build()).setBidPayload(creative).build())
        }
      }
    }
  }

  override fun show(): View? {
    val adView = bannerView
    return if (adView != null) {
      bannerCallback?.onShown()
      adView
    }
    else {
      bannerCallback?.let { f0_2.u(1, "Bidmachine ad is null", it) }
      null
    }
  }

  override fun destroy() {
    bannerView?.destroy()
    adListener = null
    bannerCallback = null
  }
}
