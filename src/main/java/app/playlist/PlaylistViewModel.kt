package app.playlist

import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import callbacks.ParseCallback
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import connectivity.ConnectivityObserver
import flows.SourceFlows
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import network.ResponseParser
import repository.PlaylistSource
import repository.VideoGalleryRepository
import viewmodel.FragmentViewModel

/**
 * Loads a playlist by its feed id: its title from the first request, then its items page by page.
 * [refreshEvents] tells the list to load again when the network comes back.
 */
class PlaylistViewModel(
    val repository: VideoGalleryRepository,
    val connectivityObserver: ConnectivityObserver,
) : FragmentViewModel<String, PlaylistData2>(connectivityObserver) {
    val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        connectivityObserver.addListener {
            if (connectivityObserver.getConnectionType() != null) refreshEvents.tryEmit(Unit)
        }
    }

    override fun getDataSource(input: Any): Flow<PlaylistData2> = flow {
        val feedId = input as String
        val playlist = ResponseParser.parse(
            repository.api.getPlaylist(feedId), repository.parser, MediaResponse::class.java, ParseCallback(21)
        )
        val items = SourceFlows.create { PlaylistSource(repository, feedId, null, true) }.cachedIn(viewModelScope)
        emit(PlaylistData2(playlist, items, repository.getConfig()))
    }
}
