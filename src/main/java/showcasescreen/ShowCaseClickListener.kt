/*
 * Implements () -> ShowCaseViewModel. invoke asks a ViewModelProvider scoped to the fragment for
 * the model, and the provider's factory builds it from the app component's repository and
 * connectivity observer. The kind argument is not stored.
 */
package showcasescreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import videogallery.VideoGalleryOpener

/** Makes the show case's view model, kept by the fragment, over the gallery's repository. */
class ShowCaseClickListener(private val fragment: ShowCaseFragment, kind: Int) : () -> ShowCaseViewModel {
    override fun invoke(): ShowCaseViewModel {
        // The component is looked up on each call.
        val app = VideoGalleryOpener.component.appComponent
        // The provider returns the model the fragment already keeps, if there is one, so the
        // factory runs only the first time.
        return ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            // The factory builds a ShowCaseViewModel whatever modelClass is asked for.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ShowCaseViewModel(app.repository, app.connectivityObserver) as T
        })[ShowCaseViewModel::class.java]
    }
}
