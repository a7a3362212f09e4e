/*
 * Paged adapter for series rows. Each holder is created with the shared click callback and, on
 * bind, receives the item's id, title and thumbnail. Unlike PlaylistVideoAdapter, a null item at
 * bind throws through !!, so placeholders are not tolerated.
 */
package playlist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.ixtenix.felis.videogallery.jw.R
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import app.image.loader.loadUrl

class TitleAdapter(val clickListener: (String) -> Unit) : PagingDataAdapter<PlaylistData, TitleViewHolder>(SimpleDiffCallback()) {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_series, parent, false)
    return TitleViewHolder(view, clickListener)
  }

  override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
    val item = getItem(position)!!
    holder.mediaId = item.id
    holder.title.text = item.title
    holder.thumbnail.loadUrl(item.thumbnail)
  }
}
