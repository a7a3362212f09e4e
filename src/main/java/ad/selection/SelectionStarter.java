/*
 * Applies the default-argument rule for setStartSelectionAfterResume: bit 0 of i drops the
 * listener, and a non-null obj is rejected.
 */
package ad.selection;

import ads.load.AdNetworkInfo;

public abstract class SelectionStarter {
    public static void setStartSelectionAfterResume(AdUnitLauncher launcher, AdUnitListener listener, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setStartSelectionAfterResume");
        }
        // Example: i = 1 clears listener so only the flag is set; i = 0 keeps the given listener.
        if ((i & 1) != 0) {
            listener = null;
        }

        // The cast accepts only AdUnitSelector launchers; any other type throws
        // ClassCastException.
        AdUnitSelector selector = (AdUnitSelector) launcher;
        if (listener != null) {
            selector.listener = listener;
            AdNetworkInfo info = selector.selection;
            // The listener is also copied onto the current selection when one exists.
            if (info != null)
                info.listener = listener;
        }
        // Set whether or not a listener was given.
        selector.startSelectionAfterResume = true;
    }
}
