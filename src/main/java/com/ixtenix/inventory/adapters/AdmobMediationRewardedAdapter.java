/*
 * Loads and shows AdMob rewarded videos through mediation, acting as the video's own listener and
 * forwarding its events to the full-page base class. fetch gets the rewarded video instance from
 * MobileAds, registers this object as listener, applies the shared consent and targeting steps and
 * loads the grid placement. show clears gotReward and plays the video if it has loaded. The reward
 * and close callbacks then use that flag so that the base class receives at most one close per
 * show, either rewarded or not.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdmobMediationRewardedAdapter extends FullpageAdapter<AdmobMediationRewardedAdapter.GridParams> implements RewardedVideoAdListener {

    private static final String TAG = Logger.createTag(AdmobMediationRewardedAdapter.class);
    private RewardedVideoAd mRewardedVideoAd;
    private String mTestDeviceId;
    /**
     * Set by onRewarded and cleared at each show; it keeps onRewardedVideoAdClosed from reporting
     * a second, unrewarded close after a reward.
     */
    private boolean gotReward;

    public AdmobMediationRewardedAdapter(Context ctx, String id, O7AdType adType) {
        super(ctx, id, adType);
    }

    private boolean isContextual() {
        return !isIBAMode();
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        // The video object is obtained from MobileAds rather than constructed, and this adapter is
        // registered as its listener.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Bundle extras = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();

        AdmobManager.setIBA(this, builder, extras, getCoppaDynamic());
        AdmobMediationManager.setIBAForAdmobMediationAdapters(this, builder, activity);

        // _noRefresh is added only for rewarded requests, after the shared steps have filled the
        // bundle.
        extras.putBoolean("_noRefresh", true);
        builder.addNetworkExtras(new AdMobExtras(extras));

        if (isTestMode()) {
            AdmobManager.addTestDeviceId(builder);
        }

        final AdRequest adRequest = builder.build();
        final String placement = getGridParams().placement;

        // Unlike the interstitial, the ad unit id is passed to loadAd instead of being set on the
        // ad object.
        mRewardedVideoAd.loadAd(placement, adRequest);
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
    public void onPause(Activity activity) {
        super.onPause(activity);
        IronSource.onPause(activity);
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        IronSource.onResume(activity);
        Chartboost.onResume(activity);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.debug(TAG, "onRewarded()");

        // The rewarded close is reported here, when the reward arrives, rather than in
        // onRewardedVideoAdClosed.
        gotReward = true;
        // callback from FullpageAdapter
        super.onAdClosed(true);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.debug(TAG, "onRewardedVideoAdClosed()");

        // Example: a user who leaves before the reward gets only this close with false; one who
        // earned it already got the true close, so this branch is skipped.
        if (!gotReward) {
            // callback from FullpageAdapter
            super.onAdClosed(false);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.debug(TAG, "onRewardedVideoAdFailedToLoad()");
        // callback from FullpageAdapter
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.debug(TAG, "onRewardedVideoAdLeftApplication()");
        // Leaving the app is reported as a click, as in the other AdMob adapters.
        super.onAdClicked();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.debug(TAG, "onRewardedVideoAdLoaded()");
        if (null!= mRewardedVideoAd){
            Logger.debug(TAG, "Mediation adapter class name = %s",
                    mRewardedVideoAd.getMediationAdapterClassName());
        }
        // callback from FullpageAdapter
        super.onAdLoadSuccess();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.debug(TAG, "onRewardedVideoAdOpened()");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.debug(TAG, "OnRewardedVideoCompleted()");
    }

    @Override
    public void onRewardedVideoStarted() {
        // callback from FullpageAdapter
        super.onAdShowSuccess();
        Logger.debug(TAG, "onRewardedVideoStarted()");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        // Cleared before showing so that a reward from an earlier show cannot suppress this show's
        // close.
        gotReward = false;
        // mRewardedVideoAd is only set by fetch, so fetch must run first.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            super.onAdShowFail();
        }
    }

    @Override
    public boolean skipRequest() {
        // A request is skipped only outside IBA mode when the IBA filters pass.
        return isContextual() && isIBAFiltersPassed();
    }

    /**
     * placement is the ad unit id that fetch passes to loadAd and getPlacementId returns.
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
