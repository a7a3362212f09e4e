package com.ixtenix.engine.gamewall

/** The game wall as the engine calls it (its object "GameWallPlugin"), through the game activity's getGameWallPlugin(). */
interface GameWallBinding {
    fun HideGameWall()

    fun LoadGameWallIconAds()

    fun ShowGameWall()

    fun ShowGameWallIconAd(adId: String)

    fun StartPublisher(minigameConfiguration: String)

    fun ToggleSfxSound(enabled: Boolean)

    fun UpdateMinigames(minigameConfiguration: String)
}
