// Part of the ad-network SDK stand-ins: the size that a network's banner view takes, as the SDK's own
// view does: the banner size that its adapter asked for, or the SDK's standard 320x50 dp where the
// adapter asks for none.
package standin;

import android.view.View;
import android.view.ViewGroup;

public final class AdBanner {
    private AdBanner() {
    }

    /** Gives [view] layout params of [widthDp] x [heightDp] dp; returns it. */
    public static <T extends View> T sized(T view, int widthDp, int heightDp) {
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
        return view;
    }
}
