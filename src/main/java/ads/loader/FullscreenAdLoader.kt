package ads.loader

import ads.config.LoaderConfig
import ads.render.RenderMode
import android.app.Activity
import android.view.View
import presenter.RendererEventListener

/** Loads an in-house creative (its markup) full screen, reports to [listener], then shows it. */
interface FullscreenAdLoader {
    fun load(
        adm: String,
        renderingControl: Map<String, Any>,
        mode: RenderMode,
        activity: Activity,
        listener: RendererEventListener,
        config: LoaderConfig,
    )

    fun show(activity: Activity): View?
}
