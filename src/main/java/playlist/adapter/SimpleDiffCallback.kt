/*
 * TitleAdapter uses these rules: equal titles mark the same item, and equal titles plus equal
 * thumbnails mark unchanged content.
 */
package playlist.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData

class SimpleDiffCallback : DiffUtil.ItemCallback<PlaylistData>() {
  override fun areItemsTheSame(oldPlaylist: PlaylistData, newPlaylist: PlaylistData): Boolean {
    return oldPlaylist.title == newPlaylist.title
  }

  override fun areContentsTheSame(oldPlaylist: PlaylistData, newPlaylist: PlaylistData): Boolean {
    return oldPlaylist.title == newPlaylist.title &&
        oldPlaylist.thumbnail == newPlaylist.thumbnail
  }
}
