// Part of the BidMachine SDK stand-in (io.bidmachine): a loaded full-screen ad shows once as a
// solid colour over the activity, reports its impression, and closes on a tap (not finished) or
// after a second (finished).
package io.bidmachine;

import android.app.Activity;
import android.content.Context;
import standin.AdScreen;

public abstract class FullScreenAd {
    private final Context context;
    private boolean loaded;
    private boolean shown;

    protected FullScreenAd(Context context) {
        this.context = context;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(To.a_2 error);

    protected abstract void onShowFailed(To.a_2 error);

    protected abstract void onImpression();

    protected abstract void onClosed(boolean finished);

    protected void loadBid(String bidPayload) {
        To.a_2 error = To.a_2.loadError(bidPayload);
        loaded = error == null;
        if (error != null) onLoadFailed(error);
        else onLoaded();
    }

    protected void showAd(int colour) {
        if (!loaded || shown) {
            onShowFailed(new To.a_2(To.a_2.ALREADY_SHOWN, loaded ? "Ad already shown" : "Ad not loaded"));
            return;
        }
        shown = true;
        Activity activity = (Activity) context;
        AdScreen.show(activity, colour, this::onClosed);
        onImpression();
    }

    public void destroy() {
        loaded = false;
    }
}
