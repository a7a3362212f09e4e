package loadstate

import androidx.paging.CombinedLoadStates
import items.ItemAdapter
import listing.ListState

/** Hands a paged list's append state to the row adapter after it. */
class LoadStateForwarder(private val adapter: ItemAdapter, kind: Int) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        adapter.listState = ListState(states.append)
        adapter.notifyDataSetChanged()
    }
}
