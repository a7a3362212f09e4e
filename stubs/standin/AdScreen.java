// Part of the ad-network SDK stand-ins: the plain full-screen ad that their interstitials and
// rewarded ads show (all but Amazon's, which shows its own ad view), a solid colour over the
// activity. A tap closes it early; otherwise it plays to its end after a second. Each SDK reports
// its own events around it.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class AdScreen {
    static final long LENGTH_MILLIS = 1000;

    public interface Events {
        void onEnd(boolean completed);
    }

    private AdScreen() {
    }

    public static void show(Activity activity, int colour, Events events) {
        View view = new View(activity);
        view.setBackgroundColor(colour);
        boolean[] open = {true};
        Runnable close = () -> {
            if (!open[0]) return;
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
        }, LENGTH_MILLIS);
    }
}
