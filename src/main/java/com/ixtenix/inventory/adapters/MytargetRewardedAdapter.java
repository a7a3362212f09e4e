/*
 * Loads and shows a myTarget InterstitialAd as a rewarded full-page ad, and turns the SDK listener
 * callbacks into the base adapter's load, show, click and close events. fetch must run before
 * show: it builds a fresh ad object, applies consent and user data, attaches the shared listener
 * and starts the load. The videoCompleted flag is shared between the callbacks so that onDismiss
 * reports an unrewarded close only when onVideoCompleted has not already reported a rewarded one.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.my.target.ads.InterstitialAd;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class MytargetRewardedAdapter extends FullpageAdapter<MytargetRewardedAdapter.GridParams> {
    private static final String TAG = Logger.createTag(MytargetRewardedAdapter.class);

    private static final int TEST_PLACEMENT_STATIC = 6896;
    /**
     * Slot id used in place of the grid appid when test mode is on.
     */
    private static final int TEST_PLACEMENT_VIDEO = 10138;

    private InterstitialAd rewardedAd;
    /**
     * Reset in onDisplay, set in onVideoCompleted and read in onDismiss, so it only describes the
     * show in progress.
     */
    private boolean videoCompleted;

    private InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener()
    {
        @Override public void onLoad(InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onLoad");
            MytargetRewardedAdapter.super.onAdLoadSuccess();
        }
        @Override public void onNoAd(String s, InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onNoAd");
            MytargetRewardedAdapter.super.onAdLoadFailed(O7LoadStatus.OTHER);
        }
        @Override public void onClick(InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onClick");
            MytargetRewardedAdapter.super.onAdClicked();
        }
        @Override public void onDisplay(InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onDisplay");
            // Clearing here stops a completed video from an earlier show from suppressing this
            // show's unrewarded close.
            videoCompleted = false;
            MytargetRewardedAdapter.super.onAdShowSuccess();
        }
        // Dismissing reports an unrewarded close unless onVideoCompleted already reported the close.
        @Override public void onDismiss(InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onDismiss");
            if (!videoCompleted) {
                MytargetRewardedAdapter.super.onAdClosed(false);
            }
        }

        @Override public void onVideoCompleted(InterstitialAd interstitialAd) {
            Logger.debug(TAG, "onVideoCompleted");
            videoCompleted = true;
            MytargetRewardedAdapter.super.onAdClosed(true);
        }
    };


    public MytargetRewardedAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    @Override
    public String getPlacementId() {
        // The grid's numeric appid as text, so the default appid of 0 gives "0".
        return "" + getGridParams().appid;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }


    @Override
    public void fetch(Activity activity) {
        // Set GDPR and user data before every ad load request
        MytargetManager.updateGDPR(this);

        // A new ad object per fetch, so show always uses the most recent load and never an earlier
        // one.
        rewardedAd = new InterstitialAd(isTestMode() ? TEST_PLACEMENT_VIDEO : getGridParams().appid, activity);
        // Custom params go onto this ad object before load() so the request carries the user data.
        MytargetManager.setUserData(this, rewardedAd.getCustomParams());
        rewardedAd.setListener(listener);
        rewardedAd.load();
    }

    @Override
    public void show(Activity activity) {
        // Before the first fetch there is no ad object, so show does nothing and reports no event.
        if (rewardedAd != null) {
            rewardedAd.show();
        }
    }


    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public GridParams() {}
        public GridParams(int appidParam) {
            appid = appidParam;

        }
        public int appid = 0;

        @Override
        protected String getParams() {
            // For example, appid 1234 gives "appid=1234".
            return "appid=" + appid;
        }
    }


}
