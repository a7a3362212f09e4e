package holder

import androidx.recyclerview.widget.RecyclerView
import databinding.PlaylistItemBinding

/** A playlist row: a click hands its media id to [onClick]. */
class PlaylistItemViewHolder(val binding: PlaylistItemBinding) : RecyclerView.ViewHolder(binding.root) {
    var mediaId: String? = null
    var onClick: ((String) -> Unit)? = null

    init {
        binding.root.setOnClickListener { mediaId?.let { id -> onClick?.invoke(id) } }
    }
}
