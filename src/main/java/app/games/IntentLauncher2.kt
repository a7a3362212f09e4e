/*
 * Launches a games screen intent from the owner's activity for result, and turns any throwable
 * from the launch into a cancellation notice on the callback. It runs as the success step after a
 * client yields its intent. kind picks the request code passed to startActivityForResult: 9004 for
 * 0, and 9003 for any other value.
 */
package app.games

import Ip.Result
import Ip.UnitValue
import aq.ImageCallback
import app.gamecenter.CallbackAdapter
import app.gamecenter2.GameCallback
import android.content.Intent
import lr.ResultUtils

class IntentLauncher2(
    val owner: GamesServiceImpl,
    val callback: GameCallback,
    val kind: Int
) : ImageCallback {
    override fun invoke(intent: Intent?): UnitValue {
        val listener = callback
        val unit = UnitValue.INSTANCE
        val service = owner
        val type = kind
        val intent = intent
        // Kind 0 opens the leaderboards screen, any other kind the achievements screen.
        when (type) {
            0 -> {
                // The outcome is either UnitValue or the failure wrapper built by
                // ResultUtils.createFailure, and exceptionOrNull tells them apart. Only a throw
                // from reading activity or from startActivityForResult notifies the listener.
                val outcome: Any = try {
                    val companion = Result.COMPANION
                    service.activity.startActivityForResult(intent, 9004)
                    unit
                } catch (t: Throwable) {
                    val companion = Result.COMPANION
                    ResultUtils.createFailure(t)
                }
                if (Result.exceptionOrNull(outcome) != null) {
                    (listener as CallbackAdapter).notifyNativeDialogCancelled()
                }
                // UnitValue is returned even after a failure, so the listener notice is the only
                // error signal.
                return unit
            }
            else -> {
                val outcome: Any = try {
                    val companion = Result.COMPANION
                    service.activity.startActivityForResult(intent, 9003)
                    unit
                } catch (t: Throwable) {
                    val companion = Result.COMPANION
                    ResultUtils.createFailure(t)
                }
                if (Result.exceptionOrNull(outcome) != null) {
                    (listener as CallbackAdapter).notifyNativeDialogCancelled()
                }
                return unit
            }
        }
    }
}
