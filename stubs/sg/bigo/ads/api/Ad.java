// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): one loaded ad, which reports what happens to it to
// its interaction listener. The full-screen ads show as a solid colour over the activity; a tap
// closes one early, otherwise it plays to its end after a second.
package sg.bigo.ads.api;

import android.app.Activity;
import standin.AdScreen;

public abstract class Ad {
    protected AdInteractionListener listener;
    private boolean shown;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /** Shows a full-screen ad once; [onEnd] runs with true when it plays to its end. */
    void showFullscreen(Activity activity, int colour, java.util.function.Consumer<Boolean> onEnd) {
        if (listener == null) return;
        if (shown) {
            listener.onAdError(new AdError(1003, "Ad already shown"));
            return;
        }
        shown = true;
        AdInteractionListener events = listener;
        AdScreen.show(activity, colour, completed -> {
            onEnd.accept(completed);
            events.onAdClosed();
        });
        events.onAdOpened();
        events.onAdImpression();
    }

    /** Why a request cannot load: the SDK is not started, no slot, or no bid; null when it can. */
    static AdError loadError(String slotId, String bid) {
        if (!sg.bigo.ads.BigoAdSdk.isInitialized()) return new AdError(1000, "Bigo SDK is not initialized");
        if (slotId == null || slotId.isEmpty()) return new AdError(1001, "No slot id");
        if (bid == null || bid.isEmpty()) return new AdError(1004, "No fill");
        return null;
    }
}
