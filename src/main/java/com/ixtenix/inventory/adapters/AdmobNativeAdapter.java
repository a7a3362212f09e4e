/*
 * Loads one native ad through an AdMob AdLoader and binds it into views the caller supplies. setup
 * builds the loader once, so it must run before fetch. fetch builds a request and loads it, and
 * the loader reports back through onUnifiedNativeAdLoaded, which stores the ad and signals load
 * success. showNativeAd reads that stored ad, fills the caller's icon, title, button and
 * description views, wraps them in a UnifiedNativeAdView and adds that view to the caller's media
 * container. closeNativeAd releases the stored ad, after which showNativeAd fails until another
 * load arrives.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

import java.util.Map;

/**
 * Native ad adapter. The ad delivered to onUnifiedNativeAdLoaded is kept until closeNativeAd
 * destroys it or a newer ad replaces it. showNativeAd needs an icon, a headline and a call to action, while the body is
 * optional.
 */
public class AdmobNativeAdapter extends NativeAdapter<AdmobNativeAdapter.GridParams> implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private static final String TAG = Logger.createTag(AdmobNativeAdapter.class);
    /**
     * The ad most recently delivered by the loader. It is null before the first load and after
     * closeNativeAd; showNativeAd and closeNativeAd read it, and onUnifiedNativeAdLoaded replaces
     * it.
     */
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Built once in setup and reused by every fetch, so fetch has no loader to call until setup
     * has run.
     */
    private AdLoader adLoader;

    public AdmobNativeAdapter(Context context, String str, O7AdType o7AdType) {
        super(context, str, o7AdType);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());

        // The placement comes from getPlacementId, so in test mode the loader is bound to the
        // fixed string there rather than to the grid placement.
        adLoader = new AdLoader.Builder(activity.getApplicationContext(), getPlacementId())
                .forUnifiedNativeAd(this)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Forwards the click to the adapter's own handler; the line above only
                        // runs the listener's default.
                        AdmobNativeAdapter.super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Every error code is reported as OTHER, and the code itself is dropped.
                        AdmobNativeAdapter.super.onAdLoadFailed(O7LoadStatus.OTHER);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
    }

    @Override
    public boolean showNativeAd(Activity activity, Map<String, View> map) {
        // With nothing loaded, or the ad already closed, a show failure is reported without
        // touching any view.
        if (unifiedNativeAd == null) {
            super.onAdShowFail();
            return false;
        }

        // Views are looked up by fixed keys, and the casts assume the caller put an ImageView, a
        // LinearLayout, a TextView, a Button and a TextView under them.
        ImageView nativeIcon = (ImageView) map.get("NativeAdsIconView");
        LinearLayout nativeMedia = (LinearLayout) map.get("NativeAdsMediaView");
        TextView nativeTitle = (TextView) map.get("NativeAdsTitleLabel");
        Button nativeCallToAction = (Button) map.get("NativeAdsCtaButton");
        TextView nativeDescription = (TextView) map.get("NativeAdsDescriptionLabel");

        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity.getApplicationContext());


        // Required fields are checked in the order icon, headline, call to action. A failure
        // returns early but leaves earlier fields already written: an ad with an icon and an empty
        // headline has set the icon drawable before it returns false.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            nativeIcon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
        } else {
            Logger.debug(TAG,"unifiedNativeAd icon empty, returning false");
            super.onAdShowFail();
            return false;
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            nativeTitle.setText(unifiedNativeAd.getHeadline());
        } else {
            Logger.debug(TAG,"unifiedNativeAd headline empty, returning false");
            super.onAdShowFail();
            return false;
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            nativeCallToAction.setText(unifiedNativeAd.getCallToAction());
        } else {
            Logger.debug(TAG,"unifiedNativeAd callToAction empty, returning false");
            super.onAdShowFail();
            return false;
        }

        // The body is the one optional field, so an empty body hides the description view instead
        // of failing.
        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            nativeDescription.setText(unifiedNativeAd.getBody());
        } else {
            nativeDescription.setVisibility(View.GONE);
            Logger.debug(TAG,"unifiedNativeAd body empty");
        }

        // The media view lives inside adView, and adView itself is appended to the caller's media
        // container as the final step.
        MediaView mediaView = new MediaView(activity.getApplicationContext());
        adView.setMediaView(mediaView);
        adView.addView(mediaView);

        adView.setHeadlineView(nativeTitle);
        adView.setIconView(nativeIcon);
        adView.setCallToActionView(nativeCallToAction);
        // The headline, icon and call-to-action views are registered first; setNativeAd then binds
        // the stored ad to this view.
        adView.setNativeAd(unifiedNativeAd);
        nativeMedia.addView(adView);

        super.onAdShowSuccess();
        return true;
    }

    /**
     * Native ads are displayed through showNativeAd, so this entry point does nothing.
     */
    @Override
    public void show(Activity activity) {

    }

    @Override
    public void fetch(Activity activity) {
        Bundle bundle = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();

        // setIBA receives the builder, the bundle and the COPPA status before the bundle is
        // attached as AdMob extras.
        AdmobManager.setIBA(this, builder, bundle, getCoppaDynamic());
        builder.addNetworkExtras(new AdMobExtras(bundle));

        AdRequest adRequest = builder.build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public boolean isForceIBAFilters() {
        // Returns true only for the COPPA status "eval" or "none"; null or any other value gives
        // false.
        String coppaStatus = getCoppaDynamic();
        return coppaStatus != null && (coppaStatus.equals("eval") || coppaStatus.equals("none"));
    }

    @Override
    public String getPlacementId() {
        // In test mode a fixed placement string is used instead of the grid's placement.
        if (isTestMode()) {
            return "ca-app-pub-3940256099942544/2247696110";
        } else {
            return getGridParams().placement;
        }
    }

    @Override
    public void closeNativeAd() {
        // The ad is destroyed and then set to null, so a second call finds null and does nothing.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Only one ad is kept alive: an older, different instance is destroyed before it is
        // replaced, while the same instance delivered again is kept rather than destroyed.
        if (this.unifiedNativeAd != null && this.unifiedNativeAd != unifiedNativeAd) {
            this.unifiedNativeAd.destroy();
        }
        this.unifiedNativeAd = unifiedNativeAd;
        super.onAdLoadSuccess();
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        public String placement;

        public GridParams() {
        }

        public GridParams(String placement) {
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            // For example, placement "abc" yields "placement=abc", and an unset placement yields
            // "placement=null".
            return "placement=" + placement;
        }
    }
}
