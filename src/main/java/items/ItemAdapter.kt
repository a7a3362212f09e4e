package items

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import listing.ListState

/** The row after a paged list that tells that more is loading, or that loading failed. */
class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Set by the paged list's load states (loadstate.LoadStateForwarder), which then refreshes this row. */
    @JvmField
    var listState: ListState? = null

    override fun getItemCount(): Int = if (listState?.let { hasTrailingItem(it) } == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val state = listState?.loadState
        (holder.itemView as TextView).setText(
            if (state is LoadState.Error) com.ixtenix.felis.videogallery.jw.R.string.felis_vg_load_failed
            else com.ixtenix.felis.videogallery.jw.R.string.felis_vg_loading
        )
    }

    companion object {
        @JvmStatic
        fun hasTrailingItem(state: ListState): Boolean =
            state.loadState is LoadState.Loading || state.loadState is LoadState.Error
    }
}
