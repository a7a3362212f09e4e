/*
 * Loads and shows a rewarded video through the Audience Network SDK and tells FullpageAdapter, on
 * close, whether the video was watched to the end. fetch creates and loads a new RewardedVideoAd,
 * and show plays it if it is loaded. The gotReward flag links the completion callback to the close
 * callback: show clears it, completion sets it, and close passes it to onAdClosed and then clears
 * it. setup initializes the SDK only when it is not already initialized.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class FacebookRewardedAdapter extends FullpageAdapter<FacebookRewardedAdapter.GridParams>
        implements RewardedVideoAdListener, AudienceNetworkAds.InitListener {

    private static final String TAG = Logger.createTag(FacebookRewardedAdapter.class);

    private RewardedVideoAd rewardedVideoAd;
    /**
     * True only between a completion callback and the next close or show.
     */
    private boolean gotReward;

    public FacebookRewardedAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    public static String getTestID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
        return preferences.getString("deviceIdHash", null);
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");
        // In test mode the stored device hash is registered as a test device. The configured
        // placement is used either way.
        if (isTestMode()) {
            String id = getTestID(activity);
            if (id != null) {
                AdSettings.addTestDevice(id);
            }
        }
        // Create a Rewarded Video Ad
        rewardedVideoAd = new RewardedVideoAd(activity, getPlacementId());
        rewardedVideoAd.setAdListener(this);
        rewardedVideoAd.loadAd();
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
        Logger.debug(TAG, "onAdClicked()");
        super.onAdClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.debug(TAG, "onAdLoaded()");
        super.onAdLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.debug(TAG, "onError(): %s", adError.getErrorMessage());
        // Distinguishes the SDK's NO_FILL error from all other errors, which are reported as
        // OTHER.
        super.onAdLoadFailed(adError == AdError.NO_FILL ? O7LoadStatus.NO_FILL : O7LoadStatus.OTHER);
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Logger.debug(TAG, "onInitialized");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.debug(TAG, "onLoggingImpression()");
    }

    @Override
    public void onRewardedVideoClosed() {
        Logger.debug(TAG, "onRewardedVideoClosed()");
        // Passes true only if onRewardedVideoCompleted ran since the last show. For example, a
        // video closed midway reports false. Clearing the flag stops a second close from reporting
        // the reward again.
        if (gotReward) {
            gotReward = false;
            super.onAdClosed(true);
        } else {
            super.onAdClosed(false);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.debug(TAG, "onRewardedVideoCompleted()");
        // Only records completion. The reward is reported when the video closes.
        gotReward = true;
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
        Logger.debug(TAG, "show()");
        // Cleared before the loaded check, so even a failed show leaves no pending reward.
        gotReward = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
            // Unlike the interstitial adapter, show success is reported right after show() is
            // called, not from an SDK display callback.
            super.onAdShowSuccess();
        } else {
            super.onAdShowFail();
        }
    }

    /**
     * Params with the same placement-only shape as the other adapters.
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
