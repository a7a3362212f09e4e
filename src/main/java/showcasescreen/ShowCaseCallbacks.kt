package showcasescreen

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.paging.LoadState
import app.navigation.api.Destination
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import listing.ListState
import navhost.findNavigator

/**
 * The show case's callbacks: [kind] 0, a row's title opens its playlist; [kind] 1, the list tells
 * that there is no network while there is none.
 */
class ShowCaseCallbacks(private val fragment: ShowCaseFragment, private val kind: Int) : (String) -> Unit, Observer<Boolean> {
    override fun invoke(playlistId: String) {
        fragment.findNavigator().navigate(Destination("Playlist", bundleOf("feedId" to playlistId)))
    }

    override fun onChanged(value: Boolean) {
        val adapter = fragment.flexAdapter ?: return
        adapter.listState = ListState(if (value) LoadState.Error(java.io.IOException("no network")) else LoadState.NotLoading(false))
        adapter.notifyDataSetChanged()
    }
}
