/*
 * Native ADX adapter. setup builds an AdLoader bound to the placement id, with this object as the
 * native-ad load listener. fetch fills a request through AdxManager and loads it. The loaded
 * UnifiedNativeAd is kept in a field until showNativeAd binds it into host-supplied views or
 * closeNativeAd destroys it. SDK load, click and failure events are forwarded to the NativeAdapter
 * base callbacks; setup must run before fetch, because fetch uses the loader created there.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.workarounds.NativeAdapterShowFailDataWorkaround;

import java.util.Map;

public class AdxNativeAdapter extends NativeAdapter<AdxNativeAdapter.GridParams> implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    /**
     * Holds at most one loaded ad; it is replaced on each load and cleared by closeNativeAd.
     */
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Created once in setup and reused by every fetch.
     */
    private AdLoader adLoader;
    private static final String TAG = Logger.createTag(AdxNativeAdapter.class);


    public AdxNativeAdapter(Context context, String uniqueId, O7AdType adType) {
        super(context, uniqueId, adType);
    }

    @Override
    public void closeNativeAd() {
        // Destroys and nulls the ad, so a second call does nothing and showNativeAd reports
        // failure until the next load.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    @Override
    public void fetch(Activity currentActivity) {
        // A new builder and Bundle are made for each call, so settings from an earlier fetch never
        // carry into this one.
        Bundle extras = new Bundle();
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        // The extras bundle filled here is attached to this request.
        AdxManager.setIBA(this, builder, extras, getCoppaDynamic());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        PublisherAdRequest adRequest = builder.build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public String getPlacementId() {
        // Test mode swaps in a fixed test ad unit id in place of the grid placement. Because setup
        // reads this value when it builds the loader, the choice is fixed at setup time.
        if (isTestMode()) {
            return "ca-app-pub-3940256099942544/2247696110";
        }
        return getGridParams().placement;
    }

    @Override
    protected GridParams newGridParams() {
        return new AdxNativeAdapter.GridParams();
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // An earlier ad still held is destroyed before it is replaced. The exception is when the
        // SDK delivers the same instance again, since that instance is kept.
        if (this.unifiedNativeAd != null && this.unifiedNativeAd != unifiedNativeAd) {
            this.unifiedNativeAd.destroy();
        }
        this.unifiedNativeAd = unifiedNativeAd;

        super.onAdLoadSuccess();
    }

    @Override
    public void setup(Activity currentActivity) {
        super.setup(currentActivity);

        adLoader = new AdLoader.Builder(currentActivity.getApplicationContext(), getPlacementId())
                .forUnifiedNativeAd(this)
                .withAdListener(new AdListener() {
                    // Runs the SDK listener's own onAdClicked first, then the adapter base's click
                    // handling.
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdxNativeAdapter.super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Every load failure is reported as OTHER; the SDK error code is not used.
                        AdxNativeAdapter.super.onAdLoadFailed(O7LoadStatus.OTHER);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
    }

    @Override
    public void show(Activity currentActivity) {
    }

    /**
     * Binds the loaded ad into views looked up in the map by fixed keys, then adds the ad view to
     * the NativeAdsMediaView container. Icon, headline and call to action are required: if any is
     * missing, show failure is reported and false is returned before anything is attached. A
     * missing body only hides the description label. The map must hold a view of the expected type
     * under each key, because the casts and setter calls run on whatever is stored there.
     */
    @Override
    public boolean showNativeAd(Activity currentActivity, Map<String, View> map) {
        if (unifiedNativeAd == null) {
            // This static flag in the workaround class is set only here, when no ad is loaded at
            // all, before the failure is reported.
            NativeAdapterShowFailDataWorkaround.contentAndInstallAppNull = true;
            super.onAdShowFail();

            return false;
        }

        ImageView adxNativeAdsIconView = (ImageView) map.get("NativeAdsIconView");
        LinearLayout adxNativeAdsMediaView = (LinearLayout) map.get("NativeAdsMediaView");
        TextView adxNativeAdsTitleLabel = (TextView) map.get("NativeAdsTitleLabel");
        Button adxNativeAdsCtaButton = (Button) map.get("NativeAdsCtaButton");
        TextView adxNativeAdsDescriptionLabel = (TextView) map.get("NativeAdsDescriptionLabel");

        Context context = currentActivity.getApplicationContext();
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);

        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            adxNativeAdsIconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
        } else {
            Logger.debug(TAG, "unifiedNativeAd icon empty, returning false");
            super.onAdShowFail();

            return false;
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            adxNativeAdsTitleLabel.setText(unifiedNativeAd.getHeadline());
        } else {
            Logger.debug(TAG, "unifiedNativeAd headline empty, returning false");
            super.onAdShowFail();

            return false;
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            adxNativeAdsCtaButton.setText(unifiedNativeAd.getCallToAction());
        } else {
            Logger.debug(TAG, "unifiedNativeAd callToAction empty, returning false");
            super.onAdShowFail();

            return false;
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            adxNativeAdsDescriptionLabel.setText(unifiedNativeAd.getBody());
        } else {
            adxNativeAdsDescriptionLabel.setVisibility(View.GONE);
            Logger.debug(TAG, "unifiedNativeAd body empty");
        }

        // A new MediaView is created on each show and placed inside the UnifiedNativeAdView. The
        // label, icon and button views are registered as asset views on that ad view.
        MediaView mediaView = new MediaView(currentActivity.getApplicationContext());
        adView.setMediaView(mediaView);
        adView.addView(mediaView);

        adView.setHeadlineView(adxNativeAdsTitleLabel);
        adView.setIconView(adxNativeAdsIconView);
        adView.setCallToActionView(adxNativeAdsCtaButton);
        adView.setNativeAd(unifiedNativeAd);
        adxNativeAdsMediaView.addView(adView);

        // Success is reported only after the ad view has been attached to the host container.
        super.onAdShowSuccess();

        return true;
    }


    /**
     * Grid configuration for this adapter; getParams renders it as placement= followed by the
     * value.
     */
    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        public String placement;


        public GridParams() {
        }

        public GridParams(String placement) {
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }
}
