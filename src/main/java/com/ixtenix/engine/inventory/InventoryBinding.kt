package com.ixtenix.engine.inventory

import android.content.res.Configuration

/**
 * Ads, and the news overlays that come with them. What the engine calls on the game activity's ad
 * manager (getAdManager()); results come back as NativeInterface messages (_OnAdsEnabled,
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

    /** News overlays. */
    interface SelsaNixBinding {
        fun initNews()

        fun afterFirstRoomSceneLoad()

        fun onManualNewsButtonImpression()

        fun clearSelsaNix()

        fun onConfigurationChanged(configuration: Configuration)

        fun onBackPressed()

        fun openManualNews()

        fun openManualNewsOnPlacement(placement: String)

        fun openAutoNews()
    }
}
