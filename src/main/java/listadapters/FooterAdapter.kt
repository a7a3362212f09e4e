/*
 * Shows a gallery's mixed rows in one RecyclerView. getItemViewType picks one of three view kinds
 * from the item's class, onCreateViewHolder builds a view for that kind, and onBindViewHolder
 * fills it from the item. Playlist rows nest their own horizontal list, which uses the
 * MediaRowItem's adapter.
 */
package listadapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.loadUrl
import com.ixtenix.felis.videogallery.jw.R
import items.EntryItem
import items.FooterItem
import items.MediaRowItem

/** Shows the rows of a gallery screen: featured videos, playlist rows and footer texts. */
class FooterAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
    /**
     * Items are matched by identity, so an equal but newly built item counts as a different item
     * and is redrawn.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
    /**
     * Contents use equals, so only data classes compare by value; other items compare as identity
     * again.
     */
    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}) {
    // Any item that is neither an entry nor a media row gets the footer's TextView.
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is EntryItem -> ENTRY
        is MediaRowItem -> MEDIA_ROW
        else -> FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            ENTRY -> inflater.inflate(R.layout.felis_vg_item_entry, parent, false)
            // The horizontal layout manager is set once, when the view is made, and stays with the
            // view through recycling.
            MEDIA_ROW -> inflater.inflate(R.layout.felis_vg_item_media_row, parent, false).also {
                it.findViewById<RecyclerView>(R.id.felis_vg_recycler_view).layoutManager =
                    LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            }
            else -> TextView(parent.context).apply {
                // Footer text is centred and opaque white and spans the full width.
                gravity = Gravity.CENTER
                setTextColor(0xFFFFFFFF.toInt())
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // The views are found by ID on each bind, so a plain anonymous holder is enough.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is EntryItem -> {
                view.findViewById<TextView>(R.id.felis_vg_title).text = item.entry.title
                // Loads the entry's image URL into the thumbnail.
                view.findViewById<ImageView>(R.id.felis_vg_thumbnail).loadUrl(item.entry.image)
                // A click reaches onClick only when the entry has a mediaId; without one, the
                // click does nothing.
                view.setOnClickListener { item.entry.mediaId?.let(item.onClick) }
            }
            is MediaRowItem -> {
                val title = view.findViewById<TextView>(R.id.felis_vg_title)
                title.text = item.title
                // The title sends the row's mediaId, not one of its videos.
                title.setOnClickListener { item.onTitleClick(item.mediaId) }
                // The row's own adapter is attached on every bind, so a recycled row shows the new
                // item's videos.
                view.findViewById<RecyclerView>(R.id.felis_vg_recycler_view).adapter = item.adapter
            }
            is FooterItem -> (view as TextView).text = item.text
        }
    }

    // View type numbers; they are used only inside this adapter.
    private companion object {
        const val FOOTER = 0
        const val ENTRY = 1
        const val MEDIA_ROW = 2
    }
}
