package events

/** A game wall happening ("pause") on the app's event bus. */
data class GameWallEvent(val action: String)
