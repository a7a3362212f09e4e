package presenter

import android.app.Activity
import android.view.View

/** Loads an in-house creative, then shows it full screen (null) or as a view for the caller to place. */
interface RendererPresenter {
    fun load(activity: Activity, htmlContent: String)

    fun show(activity: Activity): View?

    fun release()
}
