/*
 * Each time the game wall list comes to rest, saves its first visible tile's position under the
 * config's layout id, or "default" when there is none.
 */
package adapters

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.core.config.domain.GameWallConfig

/** Keeps the game wall list's first visible tile per layout in "o7gw_listscrolloffset". */
class GameWallScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val config: GameWallConfig?,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Dragging and settling states are skipped, so one scroll writes once, where it stops.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        recyclerView.context.getSharedPreferences("o7gw_listscrolloffset", Context.MODE_PRIVATE).edit()
            .putInt(config?.layoutId ?: "default", layoutManager.findFirstVisibleItemPosition()).apply()
    }
}
