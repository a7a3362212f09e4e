/*
 * Emits the show case's data from the repository's config and tracks whether the no-connection
 * state should show. A connectivity listener registered at construction keeps
 * shouldShowNoConnectivity current. Each row's paged playlist flow is built once per media id and
 * reused.
 */
package showcasescreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import com.ixtenix.felis.videogallery.jw.domain.ShowCaseMedia
import connectivity.ConnectivityObserver
import flows.SourceFlows
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import repository.PlaylistSource
import repository.VideoGalleryRepository
import viewmodel.FragmentViewModel

/** The show case's data from the gallery's config; [shouldShowNoConnectivity] follows the network. */
class ShowCaseViewModel(
    val repository: VideoGalleryRepository,
    val connectivityObserver: ConnectivityObserver,
) : FragmentViewModel<Unit, ShowCaseData>(connectivityObserver) {
    /**
     * Starts true when there is no connection type at creation.
     */
    val shouldShowNoConnectivity = MutableLiveData(connectivityObserver.getConnectionType() == null)

    /**
     * postValue lets the listener update the value from any thread.
     */
    val connectivityListener: () -> Unit = {
        shouldShowNoConnectivity.postValue(connectivityObserver.getConnectionType() == null)
    }

    /**
     * Keyed by media id; rows with a null id share the "" key.
     */
    private val rows = HashMap<String, Flow<PagingData<PlaylistData>>>()

    init {
        connectivityObserver.addListener(connectivityListener)
    }

    /**
     * input is ignored. Each collection calls getConfig once and emits once.
     */
    override fun getDataSource(input: Any): Flow<ShowCaseData> = flow {
        val config = repository.getConfig()
        // Null entries or media become empty lists.
        emit(ShowCaseData(config.entries.orEmpty(), config.media.orEmpty(), config))
    }

    /** The videos of [row]'s playlist, page by page, kept while the view model lives. */
    fun mediaItems(row: ShowCaseMedia): Flow<PagingData<PlaylistData>> = rows.getOrPut(row.mediaId.orEmpty()) {
        // cachedIn shares the pages among collectors until the view model is cleared.
        SourceFlows.create { PlaylistSource(repository, row.mediaId.orEmpty(), null, false) }.cachedIn(viewModelScope)
    }
}
