/*
 * Wraps an ExoPlayer and its DefaultTrackSelector to choose video, audio and text tracks by a flat
 * index per renderer, to swap the output surface and to start or pause playback. Each track choice
 * goes through findRendererIndex, which maps the logical renderer numbers 0, 1 and 2 to the
 * player's renderer slot. It then goes through getTrackGroupPosition, which turns the flat index
 * into a group and track pair for a selection override. The chosen indices are kept in fields, so
 * getSelectedTrack reports them without asking the selector. Loading the class installs a cookie
 * handler for the whole process.
 */
package app.player3;

import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;

public final class PlaybackController implements AdViewHost {

    static {
        // Runs once, when the class loads, and replaces the JVM-wide default cookie handler. HTTP
        // connections made through java.net then keep cookies, accepting them only from the server
        // that set them.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(cookieManager);
    }

    public final ExoPlayer player;
    public final DefaultTrackSelector trackSelector;
    public final PlayerEventRelay listener;

    @Nullable
    public Surface surface;

    /**
     * These hold the last requested index for each renderer. -1 is the same value
     * setTrackSelection treats as clearing the override, and audio starts at the first track.
     */
    public int videoTrack = -1;
    public int audioTrack = 0;
    public int textTrack = -1;
    public boolean textSelectionActive;

    public PlaybackController(ExoPlayer player, PlayerEventRelay listener, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
        this.listener = listener;
    }

    /**
     * Maps a flat index over all tracks of all groups to a (group, track) pair, and counts an
     * empty group as one slot at track 0. Example: group lengths 2, 0, 3 give indices 0 and 1 in
     * group 0, index 2 as (1, 0) and index 4 as (2, 1). A negative index or one past the end
     * returns null.
     */
    @Nullable
    public static Pair<Integer, Integer> getTrackGroupPosition(int index, @NonNull TrackGroupArray array) {
        for (int g = 0, i = 0, e = array.length; g < e; ++g) {
            TrackGroup group = array.get(g);

            if (group.length > 0) {
                for (int t = 0, te = group.length; t < te; ++t) {
                    if (index == i++) {
                        return new Pair<>(g, t);
                    }
                }
            } else if (index == i++) {
                return new Pair<>(g, 0);
            }
        }
        return null;
    }

    /**
     * Returns the first renderer slot that has at least one track group and whose type matches the
     * logical renderer number, or -1 if none does. Any number other than 0, 1 or 2 looks for a
     * metadata renderer.
     */
    public int findRendererIndex(MappingTrackSelector.MappedTrackInfo info, int renderer) {
        for (int id = 0; id < info.getRendererCount(); id++) {
            // A slot without mapped groups is skipped even when its type matches, so an empty
            // renderer is never returned.
            if (info.getTrackGroups(id).length == 0) continue;

            // Renderer 0 is video, 1 is audio, 2 is text.
            int type;
            switch (renderer) {
                case 0 -> type = C.TRACK_TYPE_VIDEO;
                case 1 -> type = C.TRACK_TYPE_AUDIO;
                case 2 -> type = C.TRACK_TYPE_TEXT;
                default -> type = C.TRACK_TYPE_METADATA;
            }

            if (type == player.getRendererType(id)) return id;
        }
        return -1;
    }

    /**
     * Lists every format of every group in group-then-track order. As long as no group is empty,
     * this is the flat order getTrackGroupPosition uses, so a list position can be passed to
     * setTrackSelection. The list is empty before tracks are mapped or when no renderer matches.
     */
    public ArrayList<Format> getTrackFormats(int renderer) {
        ArrayList<Format> formats = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            int id = findRendererIndex(info, renderer);
            if (id >= 0) {
                TrackGroupArray array = info.getTrackGroups(id);
                for (int g = 0, ge = array.length; g < ge; ++g) {
                    TrackGroup group = array.get(g);
                    for (int i = 0, l = group.length; i < l; ++i) {
                        formats.add(group.getFormat(i));
                    }
                }
            }
        }
        return formats;
    }

    /**
     * Applies a flat track index to one logical renderer by editing the selector parameters. -1
     * clears that renderer's overrides, and any other index becomes a one-track override on the
     * group and track found by getTrackGroupPosition. Nothing is applied until tracks are mapped.
     * An index with no matching position keeps the existing overrides, but the parameters are
     * still committed. Video keeps its previous stored index when given -1, while text and audio
     * store -1 as well.
     */
    public void setTrackSelection(int renderer, int track) {
        DefaultTrackSelector selector = trackSelector;

        if (2 == renderer) {
            textTrack = track;

            MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();

            if (info != null) {
                int id = findRendererIndex(info, 2);
                DefaultTrackSelector.Parameters.Builder builder = selector.buildUponParameters();

                if (-1 == track) {
                    textSelectionActive = false;
                    builder.clearSelectionOverrides(id);
                } else if (id >= 0) {
                    TrackGroupArray array = info.getTrackGroups(id);
                    if (array.length != 0) {
                        Pair<Integer, Integer> pos = getTrackGroupPosition(track, array);
                        if (pos != null) {
                            builder.setSelectionOverride(id, array, new DefaultTrackSelector.SelectionOverride(pos.first, pos.second));
                        }
                    }
                }
                // Committing the builder makes the selector run track selection again with the new
                // overrides.
                selector.setParameters(builder);
            }

        } else if (0 == renderer) {
            if (track != -1) {
                videoTrack = track;
            }

            MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();

            if (info != null) {
                int id = findRendererIndex(info, 0);
                DefaultTrackSelector.Parameters.Builder builder = selector.buildUponParameters();

                if (-1 == track) {
                    builder.clearSelectionOverrides(id);
                } else if (id >= 0) {
                    TrackGroupArray array = info.getTrackGroups(id);
                    if (array.length != 0) {
                        Pair<Integer, Integer> pos = getTrackGroupPosition(track, array);
                        if (pos != null) {
                            builder.setSelectionOverride(id, array, new DefaultTrackSelector.SelectionOverride(pos.first, pos.second));
                        }
                    }
                }
                selector.setParameters(builder);
            }

        } else if (1 == renderer) {
            audioTrack = track;

            MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();

            if (info != null) {
                int id = findRendererIndex(info, 1);
                DefaultTrackSelector.Parameters.Builder builder = selector.buildUponParameters();

                if (-1 == track) {
                    builder.clearSelectionOverrides(id);
                } else if (id >= 0) {
                    TrackGroupArray array = info.getTrackGroups(id);
                    if (array.length != 0) {
                        Pair<Integer, Integer> pos = getTrackGroupPosition(track, array);
                        if (pos != null) {
                            builder.setSelectionOverride(id, array, new DefaultTrackSelector.SelectionOverride(pos.first, pos.second));
                        }
                    }
                }
                selector.setParameters(builder);
            }
        }
    }

    /**
     * Swaps the player's output surface and then releases the old one. Passing the current surface
     * again leaves it unreleased, and passing null detaches output but still releases the previous
     * surface.
     */
    public void setSurface(@Nullable Surface surface) {
        Surface prev = this.surface;
        this.surface = surface;
        // The player moves to the new surface before the old one is released, so it never renders
        // into a released surface.
        player.setVideoSurface(surface);
        // Release the previous surface if it has changed.
        if (prev != null && prev != this.surface) prev.release();
    }

    public void setPlaying(boolean isPlaying) {
        player.setPlayWhenReady(isPlaying);
    }

    /**
     * Reports the stored index instead of querying the selector. A renderer number other than 0, 1
     * or 2 gives 0.
     */
    public int getSelectedTrack(int renderer) {
        if (0 == renderer) {
            return videoTrack;
        } else if (2 == renderer) {
            return textTrack;
        } else if (1 == renderer) {
            return audioTrack;
        } else return 0;
    }

    /**
     * Returns 0 instead of C.TIME_UNSET while the player does not yet know the duration.
     */
    public long getContentDuration() {
        if (player.getDuration() == C.TIME_UNSET) return 0;
        return player.getDuration();
    }
}
