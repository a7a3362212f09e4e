/*
 * Hosts a UnityPlayer as the whole content of a fragment activity and relays system callbacks to
 * it. onCreate builds the player, sets it as the content view and registers a
 * UnityLifecycleObserver so that pause and resume follow the activity lifecycle. The other
 * overrides read the lateinit player field, which is assigned only in onCreate. Input,
 * configuration, focus, intent and memory signals are passed on to the player, while its quit and
 * unload callbacks act on the process and the task.
 */
package com.ixtenix.unity

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.unity3d.player.IUnityPlayerLifecycleEvents
import com.unity3d.player.UnityPlayer

open class UnityPlayerActivity : FragmentActivity(), IUnityPlayerLifecycleEvents {
    lateinit var unityPlayer: UnityPlayer

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE key events go straight to the player here; other key events take
        // the normal dispatch path and reach onKeyDown or onKeyUp, which inject them.
        return if (event.action == KeyEvent.ACTION_MULTIPLE) {
            unityPlayer.injectEvent(event)
        } else super.dispatchKeyEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer.configurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        unityPlayer = UnityPlayer(this, this)
        setContentView(unityPlayer)
        unityPlayer.requestFocus()
        lifecycle.addObserver(UnityLifecycleObserver(unityPlayer))
    }

    override fun onDestroy() {
        unityPlayer.destroy()
        super.onDestroy()
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return unityPlayer.injectEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return unityPlayer.injectEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return unityPlayer.injectEvent(event)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        unityPlayer.lowMemory()
    }

    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        unityPlayer.newIntent(intent)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return unityPlayer.injectEvent(event)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the critical running level counts as low memory, and lower trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory()
        }
    }

    override fun onUnityPlayerQuitted() {
        Process.killProcess(Process.myPid())
    }

    override fun onUnityPlayerUnloaded() {
        moveTaskToBack(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer.windowFocusChanged(hasFocus)
    }
}
