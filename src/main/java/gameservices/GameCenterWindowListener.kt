package gameservices

/**
 * Told when a game center window (achievements, leaderboard) closes without a result.
 */
interface GameCenterWindowListener {
    fun onWindowCancelled()
}
