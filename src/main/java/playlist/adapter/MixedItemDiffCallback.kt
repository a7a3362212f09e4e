/*
 * DiffUtil treats two entries as the same item when their titles match, and as unchanged when
 * their thumbnails match too; ids are never compared.
 */
package playlist.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData

class MixedItemDiffCallback : DiffUtil.ItemCallback<PlaylistData>() {

  override fun areItemsTheSame(oldItem: PlaylistData, newItem: PlaylistData): Boolean {
    return oldItem.title == newItem.title
  }

  override fun areContentsTheSame(oldItem: PlaylistData, newItem: PlaylistData): Boolean {
    return oldItem.title == newItem.title && oldItem.thumbnail == newItem.thumbnail
  }
}
