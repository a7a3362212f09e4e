/*
 * View model that holds the repository and connectivity observer PlayerDataFlow reads, plus the
 * playlist flow that PlaylistLoader caches.
 */
package app.player2

import base.BaseViewModel
import connectivity.ConnectivityObserver
import androidx.paging.PagingData
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import kotlinx.coroutines.flow.Flow
import repository.VideoGalleryRepository

class PlayerViewModel(
    val repository: VideoGalleryRepository,
    val connectivityObserver: ConnectivityObserver
) : BaseViewModel(
    connectivityObserver
) {

    /**
     * Null until PlaylistLoader first builds it; after that it is reused for the life of the view
     * model.
     */
    var playlistFlow: Flow<PagingData<PlaylistData>>? = null

    /**
     * False when the state value is either false or null.
     */
    val isEnabled: Boolean get() = repository.enabledState.value == true

    /**
     * The input must be the media id as a String; any other type throws ClassCastException.
     */
    override fun getDataSource(input: Any): Flow<PlayerState2> {
        return PlayerDataFlow(this, input as String).get()
    }
}
