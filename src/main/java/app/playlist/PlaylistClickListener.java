/*
 * Handles clicks for a PlaylistFragment, choosing the action by type code. Type 0 finds the
 * fragment's navigation host and queries it for pending navigation, and any other type forwards to
 * the fragment's button handler.
 */
package app.playlist;

import android.view.View;

import app.navigation.NavigationHost;

import utils.CoroutineUtils;

import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment;

public final class PlaylistClickListener implements View.OnClickListener {
    // Selects which action this listener performs.
    public final int type;
    public final PlaylistFragment fragment;

    public PlaylistClickListener(PlaylistFragment playlistFragment, int type) {
        this.type = type;
        this.fragment = playlistFragment;
    }

    @Override
    public final void onClick(View view) {
        PlaylistFragment playlistFragment = this.fragment;
        switch (this.type) {
            case 0:
                ((NavigationHost) CoroutineUtils.findNavigationHost(playlistFragment)).hasPendingNavigation();
                return;
            default:
                playlistFragment.handleButtonClick();
                return;
        }
    }
}
