package app.player2

import base.BaseViewModel
import connectivity.ConnectivityObserver
import f3.f1_2
import kotlinx.coroutines.flow.Flow
import qq.q0_2
import repository.VideoGalleryRepository

class PlayerViewModel(
    val repository: VideoGalleryRepository,
    val connectivityObserver: ConnectivityObserver
) : BaseViewModel(
    connectivityObserver
) {

    /**
     * Null until PlaylistLoader builds the flow on first load. Later loads reuse it.
     */
    var playlistFlow: q0_2<f1_2>? = null

    /**
     * Only an exact true counts. Null and false both give false.
     */
    val isEnabled: Boolean get() = repository.enabledState.d() == true

    /**
     * input must be a String, or the cast throws ClassCastException.
     */
    override fun getDataSource(input: Any): Flow<PlayerState2> {
        return PlayerDataFlow(this, input as String).get()
    }
}
