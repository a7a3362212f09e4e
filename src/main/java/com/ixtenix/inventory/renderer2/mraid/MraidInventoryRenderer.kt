/*
 * Shows MRAID content through an MraidAdSession, either inline as the session's web view or
 * fullscreen in FullscreenRendererActivity. loadContent must run first to create the session,
 * which createView then loads or hands to the activity. One RendererResultReceiver, given to both
 * the session and the activity, turns result codes into MraidEvent values for the listener. Pause
 * and resume reach the session as coroutines on the given scope.
 */
package com.ixtenix.inventory.renderer2.mraid

import android.app.Activity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import bm.MraidEvent
import cm.MraidAdSession
import cm.PauseAction
import cm.RendererType
import cm.ResumeAction
import cm.ViewState
import com.ixtenix.inventory.renderer2.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer2.common.RendererResultReceiver
import com.ixtenix.inventory.renderer2.common.RendererSettings
import cq.CoroutineScope
import cq.launch
import ek.InventoryRenderer
import ek.RendererListener
import hq.b0_2

public class MraidInventoryRenderer(
    private val scope: CoroutineScope,
    private var type: RendererType,
    private val settings: RendererSettings,
    private val listener: RendererListener
) : InventoryRenderer, DefaultLifecycleObserver {

    /**
     * Null before loadContent and after close; pause and resume then do nothing.
     */
    private var adSession: MraidAdSession? = null

    /**
     * Passed to each new session, so once an expand sets EXPANDED, later sessions start expanded
     * too.
     */
    private var viewState: ViewState = ViewState.DEFAULT

    private val resultReceiver: RendererResultReceiver = RendererResultReceiver { resultCode, resultData ->
        val mraidEvent = MraidEvent.create(resultCode = resultCode, errorCode = resultData?.run {
            getString("ERROR_CODE") to getString("ERROR_MESSAGE")
        }?.first, errorMessage = resultData?.run {
            getString("ERROR_CODE") to getString(
                "ERROR_MESSAGE"
            )
        }?.second)

        // Events not listed here reach the else branch and are ignored.
        when (mraidEvent) {
            MraidEvent.AD_LOADED -> listener.onLoaded()
            MraidEvent.AD_CLOSED -> listener.onClosed()
            MraidEvent.AD_COMPLETED -> listener.onCompleted()
            MraidEvent.AD_SHOWN -> listener.onShown()
            MraidEvent.AD_CLICKED -> listener.onClicked()
            MraidEvent.LOAD_FAILED -> {
                listener.onLoadError("Error code: ${mraidEvent?.errorCode}, message: ${mraidEvent?.errorMessage}")
            }
            MraidEvent.SHOW_FAILED -> {
                listener.onShowError("Error code: ${mraidEvent?.errorCode}, message: ${mraidEvent?.errorMessage}")
            }
            // State and type are set first so that createView takes the fullscreen path, which
            // shows the current session's content in its own activity. The session is kept (not
            // reloaded, so onLoaded does not fire again): the inline web view stays in place, and
            // pause, resume and close still reach it.
            MraidEvent.AD_EXPAND -> {
                viewState = ViewState.EXPANDED
                type = RendererType.INTERSTITIAL

                // With no session or no activity, nothing is shown, though state and type have
                // already changed.
                adSession?.activity?.let {
                    createView(it)
                }
            }
            else -> {
                /* Ignore event. */
            }
        }
    }

    override fun close() {
        adSession?.close()
        adSession = null
    }

    override fun createView(parentActivity: Activity): View? {
        return if (type == RendererType.INTERSTITIAL) {
            // Throws if loadContent has not run. Returns null because the content lives in the
            // started activity.
            FullscreenRendererActivity.start(parentActivity, adSession!!.content, resultReceiver, settings)
            null
        } else {
            (parentActivity as? LifecycleOwner)?.lifecycle?.addObserver(this)

            // Only a LifecycleOwner activity gets pause and resume forwarded; with no session this
            // returns null.
            adSession?.run {
                load()
                webView
            }
        }
    }

    override fun loadContent(parentActivity: Activity, content: String) {
        adSession = MraidAdSession(parentActivity, content, viewState, scope, resultReceiver, settings)

        // Reported as soon as the session is built, without waiting for a receiver event.
        listener.onLoaded()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        adSession?.apply {
            // Launched rather than run inline, so the pause may finish after onPause returns.
            scope.launch(b0_2.a, block = PauseAction(this@apply, null))
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        adSession?.apply {
            scope.launch(b0_2.a, block = ResumeAction(this@apply, null))
        }
    }
}
