package listadapters

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import items.FooterItem

/** Shows the footer rows of a gallery screen. */
class FooterAdapter : ListAdapter<FooterItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<FooterItem>() {
    override fun areItemsTheSame(oldItem: FooterItem, newItem: FooterItem) = oldItem == newItem
    override fun areContentsTheSame(oldItem: FooterItem, newItem: FooterItem) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = getItem(position).text
    }
}
