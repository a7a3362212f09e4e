package com.ixtenix.engine.lanvitec

/**
 * Cross-promotion hub and game-wall icon ads as the engine calls them (MainActivity.getHubMapPlugin).
 */
interface LanviTecBinding {
    fun isHubEnabled(): Boolean
    fun requestHubConfig()
    fun showEmbeddedPromotion(actionType: String)
    fun requestEmbeddedPromotion()
    fun openPromotedAppStore(actionUrl: String)
    fun loadGameWallIconAds()
    fun showGameWallIconAd(adId: String)
}
