/*
 * Rewarded-video ADX adapter built on the SDK's RewardedVideoAd. fetch takes the rewarded instance
 * from MobileAds, registers this object as listener, and fills a request with AdxManager IBA
 * settings and test-mode handling. It then loads the request under the placement id. The listener
 * methods turn SDK events into FullpageAdapter callbacks, with gotReward carrying whether a reward
 * arrived into the close callback; fetch must run before show, which uses the instance it stores.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdxRewardedAdapter extends FullpageAdapter<AdxRewardedAdapter.GridParams> implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and cleared when a video starts and after each close, so a reward counts
     * only for the video in which it was granted.
     */
    private boolean gotReward;

    private static final String TAG = Logger.createTag(AdxRewardedAdapter.class);


    public AdxRewardedAdapter(Context context, String uniqueId, O7AdType adType) {
        super(context, uniqueId, adType);
    }

    @Override
    public void fetch(Activity currentActivity) {
        // The instance and its listener are set again on every fetch.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(currentActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Bundle extras = new Bundle();
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        AdxManager.setIBA(this, builder, extras, getCoppaDynamic());

        builder.addNetworkExtras(new AdMobExtras(extras));

        if (isTestMode()) {
            AdxManager.addTestDeviceId(builder);
        }

        // Unlike the interstitial adapter, no RTB targeting is added to this request.
        mRewardedVideoAd.loadAd(getId(), builder.build());
    }

    public String getId() {
        return getGridParams().placement;
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    /**
     * Forces IBA filters only for coppa values eval or none; null gives false.
     */
    @Override
    public boolean isForceIBAFilters() {
        String coppa = getCoppaDynamic();
        return coppa != null && (coppa.equals("eval") || coppa.equals("none"));
    }

    @Override
    protected GridParams newGridParams() {
        return new AdxRewardedAdapter.GridParams();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logger.debug(TAG, "onRewarded");

        gotReward = true;
    }

    /**
     * Reports a rewarded close only if onRewarded fired since the video started, then resets the
     * flag. Example: started, rewarded, closed gives onAdClosed(true), while started then closed
     * gives onAdClosed(false).
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Logger.debug(TAG, "onRewardedVideoAdClosed");

        if (gotReward) {
            gotReward = false;
            super.onAdClosed(true);
        } else {
            super.onAdClosed(false);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        Logger.debug(TAG, "onRewardedVideoAdFailedToLoad, errorCode: %s", error);
        // Every load error becomes NO_FILL; the code is only logged.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.debug(TAG, "onRewardedVideoAdLeftApplication");
        // Leaving the application is counted as a click.
        super.onAdClicked();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.debug(TAG, "onAdxRewardedVideoAdLoaded");
        super.onAdLoadSuccess();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.debug(TAG, "onAdxRewardedVideoAdOpened");
        super.onAdShowSuccess();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.debug(TAG, "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.debug(TAG, "onRewardedVideoStarted");
        gotReward = false;
    }

    @Override
    public void setup(Activity currentActivity) {
        super.setup(currentActivity);
    }

    @Override
    public void show(Activity currentActivity) {
        // Calling this before fetch throws NullPointerException. If no ad is loaded, show failure
        // is reported instead.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            super.onAdShowFail();
        }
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
            return "placement=" + placement;
        }
    }
}
