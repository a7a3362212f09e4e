// Part of the BidMachine SDK stand-in: the banner view (under the name the app uses); renders the
// won bid that its request carries as a solid colour of the requested size and reports its
// impression once it is attached.
package fm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import io.bidmachine.BannerAdSize;

public class h_2 extends View {
    private b_2 listener;
    private BannerAdSize adSize;

    public h_2(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(63, 81, 181));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public b_2 getListener() {
        return listener;
    }

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    /** The loaded ad's size; null before a load. */
    public BannerAdSize getAdSize() {
        return adSize;
    }

    public void load(c_2 request) {
        To.a_2 error = To.a_2.loadError(request.bidPayload);
        if (error != null) {
            if (listener != null) listener.onAdLoadFailed(this, error);
            return;
        }
        adSize = request.config.bannerSize != null ? request.config.bannerSize : BannerAdSize.Banner;
        standin.AdBanner.sized(this, adSize.getWidth(), adSize.getHeight());
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adSize != null && listener != null) listener.onAdImpression(this);
    }

    public void destroy() {
        listener = null;
        adSize = null;
    }
}
