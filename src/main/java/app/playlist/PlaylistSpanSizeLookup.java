/*
 * Gives grid span sizes for the playlist screen, whose items come from a ConcatAdapter. The last
 * item always takes span 2. The item before it also takes 2 when the fragment's item adapter
 * reports a trailing item for its list state. Otherwise, items of view type 1 in the paging
 * adapter take 2 and the rest take 1.
 */
package app.playlist;

import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment;

import grid.SpanSizeProvider;

import androidx.recyclerview.widget.ConcatAdapter;

import items.ItemAdapter;

import listing.ListState;

import playlist.adapter.PlaylistMixedAdapter;

public final class PlaylistSpanSizeLookup extends SpanSizeProvider {
    public final PlaylistFragment fragment;
    public final ConcatAdapter adapter;

    public PlaylistSpanSizeLookup(PlaylistFragment playlistFragment, ConcatAdapter adapter) {
        super(6);
        this.fragment = playlistFragment;
        this.adapter = adapter;
    }

    @Override
    public final int getSpanSize(int position) {
        int itemCount = this.adapter.getItemCount();
        boolean spansTrailingItem = false;
        // The last row always spans the full width.
        if (position == itemCount - 1) {
            return 2;
        }
        PlaylistFragment playlistFragment = this.fragment;
        ListState state = null;
        ItemAdapter itemAdapter = playlistFragment.getItemAdapter();
        if (itemAdapter != null) {
            state = itemAdapter.listState;
        }
        // For example, with 10 items, position 8 takes span 2 only when the item adapter exists
        // and its state has a trailing item.
        if (position == itemCount - 2 && state != null && playlistFragment.getItemAdapter() != null && ItemAdapter.hasTrailingItem(state)) {
            spansTrailingItem = true;
        }
        if (spansTrailingItem) {
            return 2;
        }
        PlaylistMixedAdapter playlistMixedAdapter = playlistFragment.getPagingAdapter();
        if (playlistMixedAdapter != null) {
            // The position from the ConcatAdapter is passed to the paging adapter unchanged.
            return playlistMixedAdapter.getItemViewType(position) != 1 ? 1 : 2;
        }
        // Without a paging adapter, every remaining item takes span 1.
        return 1;
    }
}
