package ads.core

import com.ixtenix.engine.gamewall.data.GameWallIconData

/**
 * The app's ads controller as the engine's bindings hold it: the game wall's icon ads load and
 * show through it. The ad units themselves (interstitial, rewarded, news...) are on the
 * implementation, adcontrol.AdControllerImpl.
 */
interface AdController {
    suspend fun loadGameWallIconAds(): List<GameWallIconData>

    suspend fun showGameWallIconAd()
}
