package videogallery

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Opens the video gallery that the engine asks for (MainActivity.openVideoGallery) and follows the
 * engine's own gallery (onEnterVideoGallery, onExitVideoGallery). The engine is paused while the
 * gallery is open and resumed when the player comes back to the game.
 */
object VideoGalleryOpener {
    class AppComponent {
        // Gallery work outlives the screens that start it.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        fun coroutineScope(): CoroutineScope = scope
    }

    class Component(val appComponent: AppComponent)

    val component = Component(AppComponent())

    /** The source of the gallery the engine is in, or null outside of it. */
    var enteredFrom: String? = null
        private set

    /**
     * Opens [url] in the app that handles it; [onOpened] runs once it is open, and [onClosed] when
     * the activity is resumed again. A missing URL or one that no app handles opens nothing.
     */
    fun open(activity: MainActivity, url: String?, source: String?, onOpened: () -> Unit, onClosed: () -> Unit) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return
        }
        onOpened()
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Adding the observer to a resumed activity calls onResume at once: only a resume
            // after leaving for the gallery counts.
            var left = false

            override fun onPause(owner: LifecycleOwner) {
                left = true
            }

            override fun onResume(owner: LifecycleOwner) {
                if (!left) return
                owner.lifecycle.removeObserver(this)
                onClosed()
            }
        })
    }

    suspend fun onEnter(source: String) {
        enteredFrom = source
    }

    suspend fun onExit() {
        enteredFrom = null
    }

    /** The gallery opened from [source] is closed: the engine paused by [open] goes on. */
    fun onClosed(activity: MainActivity, source: String?) {
        activity.resumeEngine()
    }
}
