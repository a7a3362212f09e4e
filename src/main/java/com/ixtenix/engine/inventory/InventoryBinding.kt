package com.ixtenix.engine.inventory

import android.content.res.Configuration

/**
 * What the engine calls on the game activity's ad manager (MainActivity.getAdManager()). Results
 * of loads and shows come back to the engine as NativeInterface messages (_OnAdsEnabled,
 * _OnInterstitialAdLoaded, _OnRewardedAdLoaded, _OnInterstitialAdClosed with an InventoryResult).
 */
interface InventoryBinding {

    fun getSelsaNix(): SelsaNixBinding

    fun isAdsEnabled(): Boolean

    fun setBannerAdVisible(visible: Boolean)

    fun setBannerAdPosition(top: Boolean)

    fun getBannerMaxHeight(): Int

    fun loadInterstitialAd()

    fun showInterstitialAd(): Boolean

    fun loadRewardedAd()

    fun showRewardedAd(): Boolean

    /** News and promo screens that the engine opens through the ad manager. */
    interface SelsaNixBinding {
        fun afterFirstRoomSceneLoad()
        fun initNews()
        fun onConfigurationChanged(configuration: Configuration)
        fun onBackPressed()
        fun onManualNewsButtonImpression()
        fun clearSelsaNix()
        fun openManualNews()
        fun openManualNewsOnPlacement(placement: String)
        fun openAutoNews()
    }
}
