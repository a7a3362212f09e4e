// Part of the TaurusX SDK stand-in (com.taurusx.tax): the plain full-screen ad that the interstitial
// and the rewarded ad show, a solid colour over the activity. A tap closes it early; otherwise it
// plays to its end after a second.
package com.taurusx.tax.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

final class TaurusXFullscreen {
    interface Events {
        void onEnd(boolean completed);
    }

    private TaurusXFullscreen() {
    }

    static void show(Activity activity, int colour, Events events) {
        View view = new View(activity);
        view.setBackgroundColor(colour);
        boolean[] open = {true};
        Runnable close = () -> {
            open[0] = false;
            ((ViewGroup) view.getParent()).removeView(view);
        };
        view.setOnClickListener(v -> {
            if (!open[0]) return;
            close.run();
            events.onEnd(false);
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!open[0]) return;
            close.run();
            events.onEnd(true);
        }, 1000);
    }

    /** Why an ad cannot load: the SDK is not started (7) or a won bid has no markup (3); null when it can. */
    static TaurusXAdError loadError(String bid, boolean fromBid) {
        if (!TaurusXAds.isInitialized()) return new TaurusXAdError(7, "TaurusX is not initialized");
        if (fromBid && (bid == null || bid.isEmpty())) return new TaurusXAdError(3, "Empty bid");
        return null;
    }
}
