package com.ixtenix.felis.gamewall

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

/** The request code that the game wall's destination is opened with. */
const val GAME_WALL_MANAGER_REQUEST_CODE = 7001

/** The game wall: its list of minigames over the game, shown from the engine's calls. */
interface GameWall {
    /** What the wall tells its owner. */
    interface GameWallCallback {
        fun onContentChanged()

        fun requestNativeAd()

        fun onNotchAvailable()

        fun updateBannerHolder(holder: FrameLayout)

        fun onGameWallHidden()

        fun onDismiss()

        fun onHidden()

        fun openMinigame(id: String)

        fun isRewardAvailable(): Boolean

        fun onRewardAvailable(rewardAvailable: Boolean)
    }

    /**
     * The engine binding's form of the callback: each wall event reaches the binding's member that
     * tells the engine or the ads.
     */
    abstract class Listener : GameWallCallback {
        abstract fun loadNativeAd()

        abstract fun onInstantRewardClaim(rewardJson: org.json.JSONObject?)

        abstract fun showBanner(bannerContainer: ViewGroup)

        abstract fun hideBanner()

        abstract fun showNativeAds(adViews: HashMap<*, *>, params: HashMap<*, *>): Boolean

        abstract fun onClose()

        abstract fun onAvailable(available: Boolean)

        abstract fun onGameWallClose()

        override fun onContentChanged() = onAvailable(true)

        override fun requestNativeAd() = loadNativeAd()

        /** The banner itself comes with updateBannerHolder. */
        override fun onNotchAvailable() {}

        override fun updateBannerHolder(holder: FrameLayout) = showBanner(holder)

        override fun onGameWallHidden() {
            hideBanner()
            onGameWallClose()
        }

        override fun onDismiss() = onClose()

        override fun onHidden() = hideBanner()
    }

    fun load(arg: FragmentActivity)

    fun setEnabled(enabled: Boolean)

    fun setGameWallCallback(gameWallCallback: GameWallCallback)

    fun setAdProvider(isAdPresent: Boolean, providerId: String)

    fun setAdProviderId(adProviderId: String)

    fun start()

    fun showProgress()

    fun loadMiniGames(configuration: String)

    fun show()

    fun hide(animated: Boolean)

    fun toggleSfxSound(enabled: Boolean)
}
