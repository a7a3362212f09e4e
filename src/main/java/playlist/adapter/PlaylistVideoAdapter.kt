/*
 * Paged adapter for episode rows. Each row shows a bold title line followed by the item's
 * episodeInfo text, plus a thumbnail that has a placeholder colour. Clicks report the row's id
 * through clickListener.
 */
package playlist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.paging.PagingDataAdapter
import com.ixtenix.felis.videogallery.jw.R
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import app.image.loader.loadUrl

class PlaylistVideoAdapter(
  val clickListener: (String) -> Unit
) : PagingDataAdapter<PlaylistData, VideoViewHolder>(VideoDiffCallback()) {

  override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
    // A null item returns early and leaves the recycled holder's previous text, image and mediaId
    // in place.
    val item = getItem(position) ?: return
    holder.mediaId = item.id
    val title = item.title + "\n"
    val builder = SpannableString(title)
    val builder2 = SpannableString(item.episodeInfo.toString())
    // The bold span covers the title and its trailing newline, so for title "Pilot" it runs from 0
    // to 6 and episodeInfo stays in normal weight.
    builder.setSpan(
      StyleSpan(Typeface.BOLD), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    val desc = SpannableStringBuilder()
    desc.append(builder)
    desc.append(builder2)
    holder.title.text = desc
    holder.thumbnail.loadUrl(item.thumbnail, R.color.felis_vg_video_placeholder)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_video, parent, false)
    return VideoViewHolder(view, clickListener)
  }
}
