// Stand-in for the Unity Ads SDK's banner view (com.unity3d.services.banners), which no registry
// serves: a solid-colour view that loads at once (on the main thread) once the SDK is initialised,
// and reports shown when it is attached to a window and clicked when tapped.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

/**
 * Shows one solid colour and posts each load result to the main thread, failing until the SDK is
 * initialised or when there is no placement id; unlike Unity Ads, which fetches a served creative,
 * nothing is requested, load options such as bid markup are ignored, and onBannerLeftApplication
 * is never called.
 */
public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(255, 193, 7));
        standin.AdBanner.sized(this, size.getWidth(), size.getHeight());
        setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick(this);
        });
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void load() {
        load(new UnityAdsLoadOptions());
    }

    public void load(UnityAdsLoadOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Unity Ads is not initialized", BannerErrorInfo.BannerErrorCode.NATIVE_ERROR));
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No placement id", BannerErrorInfo.BannerErrorCode.NATIVE_ERROR));
            } else {
                loaded = true;
                listener.onBannerLoaded(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onBannerShown(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
