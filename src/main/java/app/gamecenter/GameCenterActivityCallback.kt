package app.gamecenter

import gameservices.GameCenterWindowListener

/**
 * Window events of the game center for [bridge]; kind 0 tells the engine that the native dialog
 * was cancelled, as CallbackAdapter's kind 0 does.
 */
class GameCenterActivityCallback(private val bridge: GameCenterBridge, private val kind: Int) : GameCenterWindowListener {
    override fun onWindowCancelled() {
        if (kind == 0) {
            bridge.jsBridge.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }
    }
}
