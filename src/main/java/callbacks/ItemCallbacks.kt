package callbacks

import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment

/**
 * A click on a video of the show case opens it in the player; [kind] 17 is a featured video (of
 * [captured] show-case data), 18 a video of a playlist row ([captured]).
 */
class ItemCallbacks(private val kind: Int, private val fragment: ShowCaseFragment, private val captured: Any) : (String) -> Unit {
    override fun invoke(mediaId: String) = fragment.openPlayer(mediaId)
}
