/*
 * Loads an ad markup into one of two renderers chosen by render mode, keeps that renderer, and
 * shows whichever one was loaded. VAST goes to a RendererController on a newly made main scope.
 * MRAID goes to a full-screen inventory renderer with an interstitial MRAID plugin, whose
 * callbacks Results turns into numeric result codes for the same listener. Each load clears both
 * slots first, so show uses only the latest load.
 */
package io.bidmachine

import ads.config.LoaderConfig
import ads.loader.FullscreenAdLoader
import ads.render.RenderMode
import android.app.Activity
import android.os.Bundle
import android.view.View
import app.renderer.fullscreen.RendererController
import app.rtb.RtbContextFactory
import com.ixtenix.inventory.renderer.O7InventoryRendererListener
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.inventory.fullscreen.InventoryRendererFullscreen
import com.ixtenix.inventory.renderer.plugins.O7Plugin
import com.ixtenix.inventory.renderer.plugins.impl.mraid.MraidPlugin
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings
import events.putError
import inventory.navidad.taskexecutor.TaskExecutorService
import kotlinx.coroutines.MainScope
import presenter.RendererEventListener
import presenter.RendererPresenter

/**
 * The in-house renderer's creative loader, with its RTB context and executor. A VAST video plays in
 * the full-screen host (RendererController); an MRAID page in the in-house MRAID renderer's activity.
 */
class k0_2(val contextFactory: RtbContextFactory, val taskExecutorService: TaskExecutorService) : FullscreenAdLoader {
    private var video: RendererPresenter? = null
    private var page: InventoryRendererFullscreen? = null

    override fun load(
        adm: String,
        renderingControl: Map<String, Any>,
        mode: RenderMode,
        activity: Activity,
        listener: RendererEventListener,
        config: LoaderConfig,
    ) {
        video = null
        page = null
        when (mode) {
            RenderMode.VAST -> video = RendererController(MainScope(), RendererSettings(fullscreen = true, loaderConfig = config), listener)
                .apply { load(activity, adm) }
            // The renderer's id is this loader's hash code as a string, so every MRAID load from
            // the same loader shares one id.
            RenderMode.MRAID -> page = InventoryRendererFullscreen(
                mutableListOf<O7Plugin>(MraidPlugin(MraidSettings(MraidPlacement.INTERSTITIAL))),
                Results(listener), activity, hashCode().toString(), false, renderingControl,
            ).apply { loadContent(activity, adm) }
        }
    }

    /**
     * The video renderer is asked first; when it is absent or returns null, the page is tried, and
     * with neither loaded the result is null.
     */
    override fun show(activity: Activity): View? = video?.show(activity) ?: page?.show(activity)

    /** The MRAID renderer's events as the host's result codes: 0 loaded, 1 load failed, 3 show failed, 6 closed. */
    private class Results(val listener: RendererEventListener) : O7InventoryRendererListener {
        override fun onLoaded() = listener.onResult(0, null)
        // Failures carry the error text in a Bundle through putError, with an empty string for a
        // null error.
        override fun onLoadFailed(error: String?) = listener.onResult(1, Bundle().apply { putError(this, null, error.orEmpty()) })
        override fun onShowFailed(error: String?) = listener.onResult(3, Bundle().apply { putError(this, null, error.orEmpty()) })
        override fun onClosed() = listener.onResult(6, null)
        // Shown, clicked and completed events are not forwarded.
        override fun onShown() {}
        override fun onClicked() {}
        override fun onCompleted() {}
    }
}
