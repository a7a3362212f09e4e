/*
 * Supplies a PlaylistFragment's arguments Bundle on demand as a Function0, and fails instead of
 * returning null.
 */
package app.playlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment;

public final class FragmentArgumentsProvider implements Function0<Object> {
    public final PlaylistFragment fragment;

    public FragmentArgumentsProvider(PlaylistFragment playlistFragment) {
        this.fragment = playlistFragment;
    }

    @Override
    public final Object invoke() {
        Fragment fragment = this.fragment;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // Throws on every call while the fragment has no arguments, so invoke() must only run
        // after arguments were set.
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }
}
