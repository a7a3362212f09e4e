package players

/**
 * Told about the signed-in player by the games sign-in service it is set on.
 */
interface PlayerListener
