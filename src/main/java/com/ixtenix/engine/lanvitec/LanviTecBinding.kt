/*
 * requestHubConfig and requestEmbeddedPromotion return nothing, so their answers can only arrive
 * later by other means.
 */
package com.ixtenix.engine.lanvitec

/** Cross-promo hub and game-wall icon ads. */
interface LanviTecBinding {
    fun isHubEnabled(): Boolean

    fun requestHubConfig()

    fun showEmbeddedPromotion(actionType: String)

    fun requestEmbeddedPromotion()

    fun openPromotedAppStore(actionUrl: String)

    fun loadGameWallIconAds()

    fun showGameWallIconAd(adId: String)
}
