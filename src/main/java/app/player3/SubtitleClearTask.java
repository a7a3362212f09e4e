/*
 * Runnable that refreshes the owning PlayerItem when type is 0. For any other type, it removes the
 * cues shown in the owner's subtitle view, if there is one.
 */
package app.player3;

import androidx.media3.ui.SubtitleView;

public final class SubtitleClearTask implements Runnable {
    public final int type;
    public final PlayerItem owner;

    public SubtitleClearTask(PlayerItem owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> owner.refresh();
            default -> {
                SubtitleView view = owner.subtitleView;
                // Clear any displayed cues.
                if (view != null)
                    view.setCues(null);
            }
        }
    }
}
