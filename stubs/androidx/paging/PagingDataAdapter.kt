// Stand-in for AndroidX Paging's PagingDataAdapter (androidx.paging is not served by the
// registry): a list adapter that shows the pages of the PagingData it is given as they arrive and
// tells its listeners the load states.
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

@Suppress("UNUSED_PARAMETER")
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {
    private var items: List<T> = emptyList()
    private val listeners = ArrayList<(CombinedLoadStates) -> Unit>()
    private val refreshes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    protected fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.add(listener)
    }

    /** Loads [data] again from its first page. */
    fun refresh() {
        refreshes.tryEmit(Unit)
    }

    /** Shows the pages of [data] as they come, and again from the first page on each [refresh]. */
    suspend fun submitData(data: PagingData<T>) {
        while (true) {
            items = emptyList()
            notifyDataSetChanged()
            report(LoadState.Loading)
            try {
                data.pages.collect { page ->
                    items = items + page
                    notifyDataSetChanged()
                }
                report(LoadState.NotLoading(true))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                report(LoadState.Error(e))
            }
            refreshes.first()
        }
    }

    private fun report(state: LoadState) {
        val refresh = if (items.isEmpty()) state else LoadState.NotLoading(false)
        val states = CombinedLoadStates(refresh, LoadState.NotLoading(true), state)
        ArrayList(listeners).forEach { it(states) }
    }
}
