package cinema

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import base.BaseViewModel
import com.jwplayer.pub.api.configuration.PlayerConfig
import core.Platform
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import videogallery.VideoGalleryOpener

/** The cinema's data: the player's config, once the interstitial before the video is done. */
class CinemaViewModel : BaseViewModel(VideoGalleryOpener.component.appComponent.connectivityObserver) {
    private var imageLink: String? = null

    override fun getDataSource(input: Any): Flow<PlayerConfig> = flow {
        input as CinemaInput
        imageLink = input.imageLinkRedirect
        input.finishResult.await()
        emit(input.videoConfig)
    }

    /** The image link's button opens the link in the app that handles it. */
    fun onImageLinkClicked() {
        val link = imageLink ?: return
        try {
            Platform.get().context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // nothing handles it
        }
    }
}
