/*
 * Builds a cold flow that, on each collection, checks connectivity, loads the config and the media
 * for one id, derives the player config from both, and emits all three as a single PlayerState2.
 */
package app.player2

import callbacks.ParseCallback
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import connectivity.ConnectivityObserverImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.ResponseParser

class PlayerDataFlow(
    private val viewModel: PlayerViewModel,
    private val ease: String
) {

    fun get(): Flow<PlayerState2> = flow {
        // Throws before any request is made when the observer reports no connection, so collectors
        // receive the exception.
        if (!(viewModel.connectivityObserver as ConnectivityObserverImpl).currentState().isConnected) throw Exception("network not available")
        val config = viewModel.repository.getConfig()
        val mediaRepo = viewModel.repository
        val media = ResponseParser.parse(
            mediaRepo.api.getMedia(ease),
            mediaRepo.parser,
            MediaResponse::class.java,
            ParseCallback(22)
        )
        // The player config needs both the media and the config, so it is fetched last.
        val playerConfig = viewModel.repository.getPlayerConfig(media, config, ease)
        emit(
            PlayerState2(
                config,
                media,
                playerConfig
            )
        )
    }
}
