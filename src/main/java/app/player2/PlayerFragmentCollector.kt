package app.player2

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import f3.f1_2
import kotlinx.coroutines.flow.FlowCollector

class PlayerFragmentCollector(
    private val fragment: PlayerFragment,
): FlowCollector<f1_2> {

    /**
     * Each value goes to the fragment's adapter and is dropped while the fragment has no adapter.
     */
    override suspend fun emit(value: f1_2) {
        fragment.adapter?.c(value)
    }
}
