/*
 * Paged adapter that mixes playlist rows with MREC ad slots: an item whose type is "ads.mrec"
 * becomes an ad slot, and anything else becomes a title-and-thumbnail row. getItemViewType picks
 * the type and onCreateViewHolder inflates and binds the matching layout. onBindViewHolder either
 * fills the row and wires itemClickListener, or asks mrecAds to show a Playlist-placement ad in
 * the slot's root view.
 */
package playlist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import bindings.ViewFinder
import com.ixtenix.felis.videogallery.jw.R
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment
import databinding.MrecItemBinding
import databinding.PlaylistItemBinding
import holder.MrecViewHolder
import holder.PlaylistItemViewHolder
import mrec.MrecAds
import mrec.MrecPlacement
import app.image.loader.loadUrl

private const val VIEW_TYPE_PLAYLIST_ITEM = 0

private const val VIEW_TYPE_MREC = 1

class PlaylistMixedAdapter(
  val fragment: PlaylistFragment,
  val mrecAds: MrecAds,
  val itemClickListener: (String) -> Unit
) : PagingDataAdapter<PlaylistData, RecyclerView.ViewHolder>(MixedItemDiffCallback()) {

  override fun getItemViewType(position: Int): Int {
    // getItem returns null for paging placeholders, and this throws for them, so the adapter
    // depends on placeholders never reaching it.
    val item = getItem(position) ?: throw IllegalArgumentException(
        "Item is null"
    )

    return when (item.type) {
      "ads.mrec" -> VIEW_TYPE_MREC
      else -> VIEW_TYPE_PLAYLIST_ITEM
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      VIEW_TYPE_PLAYLIST_ITEM -> {
        // Inflate the item layout and bind its views, failing on the first one that is missing
        val view = LayoutInflater.from(parent.context).inflate(R.layout.felis_vg_item_playlist, parent, false)
        // missingId records the id currently being looked up, so the exception names the first
        // missing view. For example, a found thumbnail and an absent title reports the title's
        // resource name.
        var missingId = R.id.felis_vg_thumbnail
        val thumbnail = ViewFinder.findChildView(R.id.felis_vg_thumbnail, view) as ImageView?
        if (thumbnail != null) {
          missingId = R.id.felis_vg_title
          val title = ViewFinder.findChildView(R.id.felis_vg_title, view) as TextView?
          if (title != null) {
            // The cast requires the inflated layout's root to be a ConstraintLayout.
            return PlaylistItemViewHolder(PlaylistItemBinding(view as ConstraintLayout, thumbnail, title))
          }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
      }

      VIEW_TYPE_MREC -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.felis_vg_item_mrec, parent, false)
        if (view == null) {
          throw NullPointerException("rootView")
        }
        // The cast requires the MREC layout's root to be a FrameLayout.
        MrecViewHolder(MrecItemBinding(view as FrameLayout))
      }

      else -> throw IllegalStateException("Unknown view type: '$viewType'")
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is PlaylistItemViewHolder -> {
        val item = getItem(position) ?: throw IllegalArgumentException("Invalid state")
        // Holders are reused across positions, so mediaId and onClick are set again on every bind.
        holder.mediaId = item.id
        holder.onClick = itemClickListener
        val binding = holder.binding
        binding.title.text = item.title
        binding.thumbnail.loadUrl(item.thumbnail)
      }
      is MrecViewHolder -> {
        // An ad is requested on every bind of an MREC slot, including when it is rebound after
        // scrolling back.
        mrecAds.show(fragment, MrecPlacement.Playlist, holder.binding.root)
      }
      else -> throw IllegalStateException("Unknown view holder: '$holder'")
    }
  }
}
