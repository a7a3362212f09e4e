package videogallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ixtenix.engine.EngineBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Opens the video gallery at a URL, and follows whether the game is in it. Opening pauses the
 * engine (through the caller's onOpened); closing resumes it.
 */
object VideoGalleryOpener {
    class AppComponent(private val scope: CoroutineScope) {
        fun coroutineScope(): CoroutineScope = scope
    }

    class Component(val appComponent: AppComponent)

    val component = Component(AppComponent(CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)))

    /** The source through which the game entered the gallery; null outside it. */
    @Volatile
    var enteredFrom: String? = null
        private set

    fun onEnter(source: String) {
        enteredFrom = source
    }

    fun onExit() {
        enteredFrom = null
    }

    fun open(activity: Activity, url: String?, source: String?, onOpened: () -> Unit, onClosed: () -> Unit) {
        if (url.isNullOrEmpty()) {
            onClosed()
            return
        }
        onOpened()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun onClosed(activity: Activity, source: String?) {
        (activity as? EngineBinding)?.resumeEngine()
    }
}
