package com.ixtenix.felis.gamewall.data

/**
 * What the game wall lists: the engine's minigames, and the own and network ads that it would
 * add (the wall fetches none: it has no server, so they stay empty).
 */
class GameWallData {
    var adProviderId: String? = null
    var miniGames: ArrayList<GameWallMiniGame> = arrayListOf()
    val ownAds: ArrayList<Any> = arrayListOf()
    val networkAds: ArrayList<Any> = arrayListOf()
}
