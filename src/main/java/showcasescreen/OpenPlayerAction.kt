package showcasescreen

/** The show case names the player's destination so. */
typealias OpenPlayerAction = playlist.OpenPlayerAction
