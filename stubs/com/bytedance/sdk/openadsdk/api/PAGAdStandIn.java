// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: what its
// ads share. A load answers at once (code 10000 before the SDK starts, 40001 without a slot id, 20001 for
// a won bid without markup);
// a full-screen ad is a solid colour over the activity that a tap closes early and that otherwise
// plays to its end after a second.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGAdStandIn {
    public interface Events {
        void onEnd(boolean completed);
    }

    private PAGAdStandIn() {
    }

    /** The load's error code, or 0 when an ad is served. */
    public static int loadError(String slotId, String adString) {
        if (!PAGSdk.isInitSuccess()) return 10000;
        if (slotId == null || slotId.isEmpty()) return 40001;
        if (adString != null && adString.isEmpty()) return 20001;
        return 0;
    }

    public static void showFullscreen(Activity activity, int colour, Events events) {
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
}
