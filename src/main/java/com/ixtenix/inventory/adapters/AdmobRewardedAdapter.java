/*
 * Loads and shows an AdMob rewarded video and reports its events, including whether a reward was
 * earned, through the adapter callbacks. fetch takes the rewarded video instance from MobileAds
 * for the activity, registers this adapter as its listener and loads the grid placement. show
 * plays the video only if it has loaded. The gotReward flag, reset at each show, links the two
 * close paths: a rewarded viewing is closed with true from onRewarded and is not closed again with
 * false when the close event follows.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdmobRewardedAdapter extends FullpageAdapter<AdmobRewardedAdapter.GridParams> implements RewardedVideoAdListener {

    private static final String TAG = Logger.createTag(AdmobRewardedAdapter.class);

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

    private RewardedVideoAd mRewardedVideoAd = null;
    /**
     * Set by onRewarded and read when the video closes; reset to false at the start of every show.
     */
    private boolean gotReward;

    public AdmobRewardedAdapter(Context context, String str, O7AdType o7AdType) {
        super(context, str, o7AdType);
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());
    }

    @Override
    public boolean isForceIBAFilters() {
        String coppaStatus = getCoppaDynamic();
        return coppaStatus != null && (coppaStatus.equals("eval") || coppaStatus.equals("none"));
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");
        // The instance and listener are set on every fetch, so show and the callbacks use whatever
        // fetch last obtained.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Bundle b = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();

        AdmobManager.setIBA(this, builder, b, getCoppaDynamic());
        // This extra flag is added after setIBA and before the bundle is wrapped as AdMob extras,
        // so it goes with the request.
        b.putBoolean("_noRefresh", true);
        builder.addNetworkExtras(new AdMobExtras(b));

        if (isTestMode()) {
            AdmobManager.addTestDeviceId(builder);
        }

        AdRequest ar = builder.build();

        mRewardedVideoAd.loadAd(getGridParams().placement, ar);
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        // Cleared before showing, so a reward from an earlier viewing cannot suppress this
        // viewing's close.
        gotReward = false;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            AdmobRewardedAdapter.super.onAdShowFail();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.debug(TAG, "onRewarded()");
        gotReward = true;
        // A reward closes the ad right away with true, and the later close event sees gotReward
        // and reports nothing more.
        AdmobRewardedAdapter.super.onAdClosed(true);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.debug(TAG, "onRewardedVideoAdClosed()");
        // A close without a reward is reported with false. For example, started then closed with
        // no onRewarded gives onAdClosed(false), while started, onRewarded, closed gives only
        // onAdClosed(true).
        if (gotReward == false){
            AdmobRewardedAdapter.super.onAdClosed(false);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Logger.debug(TAG, "onRewardedVideoAdFailedToLoad()");
        // Every error code becomes NO_FILL; the code is only logged.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.debug(TAG, "onRewardedVideoAdLeftApplication()");
        // Leaving the app is reported as a click.
        AdmobRewardedAdapter.super.onAdClicked();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.debug(TAG, "onRewardedVideoAdLoaded()");
        AdmobRewardedAdapter.super.onAdLoadSuccess();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.debug(TAG, "onRewardedVideoAdOpened()");
    }

    @Override
    public void onRewardedVideoStarted() {
        // Show success is reported when the video starts playing, not when it opens.
        AdmobRewardedAdapter.super.onAdShowSuccess();
        Logger.debug(TAG, "onRewardedVideoStarted()");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.debug(TAG, "OnRewardedVideoCompleted()");
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }
}
