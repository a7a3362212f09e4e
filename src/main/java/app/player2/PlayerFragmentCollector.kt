/*
 * Forwards each paging snapshot it receives to the fragment's adapter.
 */
package app.player2

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import androidx.paging.PagingData
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import kotlinx.coroutines.flow.FlowCollector

class PlayerFragmentCollector(
    private val fragment: PlayerFragment,
): FlowCollector<PagingData<PlaylistData>> {

    override suspend fun emit(value: PagingData<PlaylistData>) {
        // When the fragment's adapter is null, the snapshot is dropped without any error.
        fragment.adapter?.submitData(value)
    }
}
