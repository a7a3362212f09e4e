/*
 * Supplies the playlist view model lazily. Each call builds a factory over the gallery app
 * component's repository and connectivity observer, and the fragment-scoped provider returns the
 * existing model or creates one.
 */
package playlistscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.playlist.PlaylistViewModel
import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment
import videogallery.VideoGalleryOpener

/** Makes the playlist screen's view model, kept by the fragment, over the gallery's repository. */
class PlaylistViewModelInitializer(private val fragment: PlaylistFragment, kind: Int) : () -> PlaylistViewModel {
    override fun invoke(): PlaylistViewModel {
        val app = VideoGalleryOpener.component.appComponent
        val factory = object : ViewModelProvider.Factory {
            // The cast holds because this factory is asked only for PlaylistViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PlaylistViewModel(app.repository, app.connectivityObserver) as T
        }
        return ViewModelProvider(fragment, factory)[PlaylistViewModel::class.java]
    }
}
