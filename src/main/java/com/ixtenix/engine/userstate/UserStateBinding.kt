package com.ixtenix.engine.userstate

/** Tells the app that the game restored or adjusted the user's state. */
interface UserStateBinding {
    fun onUserStateRestore()

    fun onAdjustmentChange()
}
