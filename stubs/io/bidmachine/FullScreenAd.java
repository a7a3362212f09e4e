// Part of the BidMachine SDK stand-in (io.bidmachine): a loaded full-screen ad shows once as a
// solid colour over the activity, reports its impression, and closes on a tap (not finished) or
// after a second (finished).
package io.bidmachine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
        View view = new View(activity);
        view.setBackgroundColor(colour);
        boolean[] open = {true};
        java.util.function.Consumer<Boolean> close = finished -> {
            if (!open[0]) return;
            open[0] = false;
            ((ViewGroup) view.getParent()).removeView(view);
            onClosed(finished);
        };
        view.setOnClickListener(v -> close.accept(false));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onImpression();
        new Handler(Looper.getMainLooper()).postDelayed(() -> close.accept(true), 1000);
    }

    public void destroy() {
        loaded = false;
    }
}
