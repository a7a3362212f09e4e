package banners

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The gallery's banner: [view] is the ad that the app's banner source made (null while it has
 * none); it is shown in one container at a time, with its [alignment].
 */
class BannerAdConfig(
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher,
    var view: View? = null,
) {
    var alignment: BannerAlignment = BannerAlignment.ALIGN_CHILD_BOTTOM
        private set
    var refreshJob: Job? = null
    internal var container: ViewGroup? = null

    fun loadAd(alignment: BannerAlignment) {
        this.alignment = alignment
    }
}

/** Takes the banner out of the container it was shown in. */
suspend fun BannerAdConfig.detachBannerJob() {
    val banner = view ?: return
    container?.removeView(banner)
    container = null
}
