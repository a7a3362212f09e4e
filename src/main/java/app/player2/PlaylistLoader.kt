/*
 * Loads the paged playlist for the player screen by building or reusing a paging flow cached in
 * the view model, then collecting it into the fragment's adapter.
 */
package app.player2

import androidx.lifecycle.viewModelScope
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import androidx.paging.cachedIn
import flows.SourceFlows
import kotlinx.coroutines.flow.collectLatest
import repository.PlaylistSource

class PlaylistLoader(
    private val fragment: PlayerFragment,
    private val playlistId: String,
) {

    suspend fun load() {
        val viewModel = fragment.viewModel
        val mediaId = fragment.input
        var playlistFlow = viewModel.playlistFlow
        // The playlist flow is built once and cached in the view model's scope
        if (playlistFlow == null) {
            playlistFlow = SourceFlows.create {
                PlaylistSource(
                    viewModel.repository,
                    playlistId,
                    mediaId,
                    false
                )
            }.cachedIn(viewModel.viewModelScope)
            viewModel.playlistFlow = playlistFlow
        }
        val collector = PlayerFragmentCollector(fragment)
        // collectLatest cancels work on a snapshot when a newer one arrives, and load suspends for
        // as long as the collection runs.
        playlistFlow.collectLatest { collector.emit(it) }
    }
}
