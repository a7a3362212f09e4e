package com.ixtenix.bridge

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.ixtenix.engine.EngineBinding
import com.ixtenix.unity.UnityPlayerActivity
import com.unity3d.player.UnityPlayer
import runtime.AppRuntime

/**
 * The activity where the engine is reached: pauses, resumes and focus go to the Unity player,
 * messages go out through UnityPlayer.UnitySendMessage.
 */
open class EngineActivity : UnityPlayerActivity(), EngineBinding {

    /** The app's runtime is there before the activity's onCreate asks it for anything. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        AppRuntime.init(newBase)
    }

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        UnityPlayer.UnitySendMessage(objectName, methodName, data)
    }

    override fun isActive(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    open fun pauseEngine() {
        unityPlayer.pause()
    }

    override fun resumeEngine() {
        unityPlayer.resume()
    }

    override fun pause() = pauseEngine()

    override fun resume() = resumeEngine()

    override fun onNativeDialogOpened() = pauseEngine()

    override fun onNativeDialogClosed() = resumeEngine()
}
