// Stand-in for the Pangle SDK's banner (com.bytedance.sdk.openadsdk), which no registry serves: loads
// at once once the SDK runs; its view is a plain solid colour that reports showed when it is attached
// and clicked when tapped.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.View;
import com.bytedance.sdk.openadsdk.api.PAGAdStandIn;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Loads answer on the caller's thread before loadAd returns, whereas Pangle's own banner loads
 * over the network and calls back later.
 */
public class PAGBannerAd {
    private final PAGBannerSize size;
    private View view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(PAGBannerSize size) {
        this.size = size;
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        int error = PAGAdStandIn.loadError(slotId, request.adString);
        if (error == 0) listener.onAdLoaded(new PAGBannerAd(request.size));
        else listener.onError(error, "Pangle banner failed to load");
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdInteractionCallback(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (view == null) {
            view = standin.AdBanner.sized(new View(PAGSdk.context()), size.getWidth(), size.getHeight());
            view.setBackgroundColor(Color.rgb(21, 101, 192));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public PAGBannerSize getBannerSize() {
        return size;
    }

    public void destroy() {
        view = null;
        listener = null;
    }
}
