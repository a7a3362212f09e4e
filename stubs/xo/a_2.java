// Part of the BidMachine SDK stand-in: the rewarded ad (under the name the app uses); renders
// the won bid that its request carries and rewards a video watched to its end.
package xo;

import android.content.Context;
import android.graphics.Color;

public class a_2 extends io.bidmachine.FullScreenAd {
    private b_2 listener;

    public a_2(Context context) {
        super(context);
    }

    public b_2 getListener() {
        return listener;
    }

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    public void load(c_2 request) {
        loadBid(request.bidPayload);
    }

    public void show() {
        showAd(Color.rgb(121, 85, 72));
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    protected void onLoadFailed(To.a_2 error) {
        if (listener != null) listener.onAdLoadFailed(this, error);
    }

    @Override
    protected void onShowFailed(To.a_2 error) {
        if (listener != null) listener.onAdShowFailed(this, error);
    }

    @Override
    protected void onImpression() {
        if (listener != null) listener.onAdImpression(this);
    }

    @Override
    protected void onClosed(boolean finished) {
        if (listener == null) return;
        // A video watched to its end earns the reward.
        if (finished) listener.onAdRewarded(this);
        listener.onAdClosed(this, finished);
    }
}
