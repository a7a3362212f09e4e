package windowing

import android.app.Activity
import gameservices.GameCenterWindowListener

/**
 * Keeps, for each activity, the listener of the game center windows opened over it.
 */
class GameWindowManager {
    private val listeners = HashMap<Activity, GameCenterWindowListener>()

    fun register(activity: Activity, listener: GameCenterWindowListener) {
        listeners[activity] = listener
    }

    /** A window over [activity] closed with no result, or could not open. */
    fun onWindowCancelled(activity: Activity) {
        listeners[activity]?.onWindowCancelled()
    }
}
