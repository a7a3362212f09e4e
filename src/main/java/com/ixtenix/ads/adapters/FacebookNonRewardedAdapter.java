/*
 * Loads and shows a full-screen interstitial through the Audience Network SDK and maps its
 * listener callbacks onto the FullpageAdapter lifecycle. setup initializes the SDK if needed.
 * fetch creates a new InterstitialAd for the configured placement and starts loading it. show
 * displays the ad only once the SDK reports it loaded. Load success, load failure, display, click
 * and dismissal each map to one base-class call, and dismissal always passes false.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class FacebookNonRewardedAdapter extends FullpageAdapter<FacebookNonRewardedAdapter.GridParams>
        implements InterstitialAdListener, AudienceNetworkAds.InitListener {

    private static final String TAG = Logger.createTag(FacebookNonRewardedAdapter.class);

    /**
     * Replaced by each fetch. show checks both that it exists and that it has finished loading.
     */
    private InterstitialAd interstitial;

    public FacebookNonRewardedAdapter(Context context, String id, O7AdType adType) {
        super(context, id, adType);
    }

    /**
     * Reads the same preferences file and key as the native adapter. Returns null when no hash is
     * stored.
     */
    public static String getTestID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
        return preferences.getString("deviceIdHash", null);
    }

    @Override
    public void fetch(Activity activity) {
        // In test mode the stored device hash, if any, is registered before the load. Unlike the
        // native adapter, the configured placement is still used.
        if (isTestMode()) {
            String id = getTestID(activity);
            if (id != null) {
                AdSettings.addTestDevice(id);
            }
        }
        // The Activity itself serves as the context here. getId returns the same value as
        // getPlacementId.
        interstitial = new InterstitialAd(activity, getId());
        interstitial.setAdListener(this);
        interstitial.loadAd();
    }

    public String getId() {
        return getGridParams().placement;
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.debug(TAG, "onAdclicked()");
        super.onAdClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.debug(TAG, "onAdLoaded()");
        super.onAdLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.debug(TAG, "adError: %s", adError);
        // Only the SDK's NO_FILL error maps to a no-fill status. Every other error is reported as
        // OTHER.
        super.onAdLoadFailed(adError == AdError.NO_FILL ? O7LoadStatus.NO_FILL : O7LoadStatus.OTHER);
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Logger.debug(TAG, "onInitialized");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.debug(TAG, "onInterstitialDismissed()");
        // Every dismissal passes false here. The rewarded adapter passes true to this call only
        // after its video completes.
        super.onAdClosed(false);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.debug(TAG, "onInterstitialDisplayed()");
        // Show success comes from the SDK's display callback rather than from show().
        // onLoggingImpression only logs.
        super.onAdShowSuccess();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.debug(TAG, "onLoggingImpression");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        if (!AudienceNetworkAds.isInitialized(activity)) {
            if (isDebugMode()) {
                AdSettings.turnOnSDKDebugger(activity);
            }
            AudienceNetworkAds
                    .buildInitSettings(activity)
                    .withInitListener(this)
                    .initialize();
        }
    }

    @Override
    public void show(Activity activity) {
        // If the ad is missing or still loading, the show fails immediately without calling the
        // SDK.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        } else {
            super.onAdShowFail();
        }
    }

    /**
     * Same shape as the other adapters' params: getParams renders "placement=" plus the value,
     * including null.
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
