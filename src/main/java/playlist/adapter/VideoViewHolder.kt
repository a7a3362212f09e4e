package playlist.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.videogallery.jw.R

class VideoViewHolder(view: View, onClick: (String) -> Unit) : RecyclerView.ViewHolder(view) {
  val thumbnail: ImageView = view.findViewById(R.id.video_item_thumbnail)
  val title: TextView = view.findViewById(R.id.video_item_title)
  /**
   * Set on every bind. While it is null, a click on the row is ignored.
   */
  var mediaId: String? = null

  init {
    // What the scrambled ClickDispatcher's kind 0 does (that file stays out): the row's video id goes to onClick.
    view.setOnClickListener { mediaId?.let(onClick) }
  }
}
