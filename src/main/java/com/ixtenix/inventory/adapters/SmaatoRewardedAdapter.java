/*
 * Adapts the Smaato rewarded interstitial SDK to the FullpageAdapter life cycle. setup initialises
 * Smaato with the application, and fetch resets the ad, load flag and reward flag before starting
 * a load. EventListener callbacks store the loaded ad, record a reward when onAdReward fires, and
 * forward load, show, click and close outcomes to the base adapter. The reward flag gathered
 * during playback is handed over only when the ad closes. show plays the ad stored by onAdLoaded,
 * so it must follow a successful load.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

public class SmaatoRewardedAdapter
        extends FullpageAdapter<SmaatoRewardedAdapter.GridParams>
        implements EventListener {

    // Publisher id and adspace id used in test mode
    private final static String TEST_ADSPACE_ID = "130626428";
    private final static String TEST_PUBLISHER_ID = "1100042525";

    private final static String TAG = Logger.createTag(SmaatoRewardedAdapter.class);

    /**
     * Set only by onAdLoaded and cleared by fetch; show treats null as nothing to play.
     */
    RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * True between a successful load and the next fetch; marked volatile so a value written in one
     * thread is visible to reads in others.
     */
    private volatile boolean isLoaded;
    /**
     * Set by onAdReward and passed to the base class when the ad closes; reset on each fetch so a
     * reward does not carry over to the next ad.
     */
    private boolean gotReward;


    public SmaatoRewardedAdapter(Context context, String adnwName, O7AdType adType) {
        super(context, adnwName, adType);
    }


    /**
     * In test mode the fixed test adspace id is used; otherwise the grid placement becomes a
     * decimal string, so the default placement of 0 yields "0".
     */
    private String getAdspaceId(boolean isTestMode) {
        return isTestMode
                ? TEST_ADSPACE_ID
                : Integer.toString(getGridParams().placement);
    }

    private String getPublisherId(boolean isTestMode) {
        return isTestMode
                ? TEST_PUBLISHER_ID
                : Integer.toString(getGridParams().publisherId);
    }


    // *********** Adapter life-cycle methods *****************

    @Override
    public void fetch(Activity activity) {
        // Clearing the state first means a failed or pending load cannot leave an older ad, load
        // flag or reward in place.
        rewardedInterstitialAd = null;
        isLoaded = false;
        gotReward = false;

        SmaatoManager.setIba(this);
        // The result arrives later through onAdLoaded or onAdFailedToLoad on this listener.
        RewardedInterstitial.loadAd(getPlacementId(), this);
    }


    @Override
    public String getPlacementId() {
        return getAdspaceId(isTestMode());
    }


    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }


    @Override
    public void onAdClicked(RewardedInterstitialAd rewardedInterstitialAd) {
        Logger.debug(TAG, "onAdClicked()");

        super.onAdClicked();
    }


    @Override
    public void onAdClosed(RewardedInterstitialAd rewardedInterstitialAd) {
        Logger.debug(TAG, "onAdClosed()");

        // A video closed before onAdReward ran reports false; one that granted the reward reports
        // true.
        super.onAdClosed(gotReward);
    }


    @Override
    public void onAdError(RewardedInterstitialAd rewardedInterstitialAd, RewardedError rewardedError) {
        Logger.debug(TAG, "onAdError() - error = %s", rewardedError.toString());

        // Load failures arrive through onAdFailedToLoad, so an error is reported as a show failure
        // only after a load has succeeded.
        if (isLoaded) {
            super.onAdShowFail();
        }
    }


    @Override
    public void onAdFailedToLoad(RewardedRequestError rewardedRequestError) {
        Logger.debug(TAG, "onAdFailedToLoad()");

        // Any error value not named in the switch keeps OTHER.
        O7LoadStatus o7LoadStatus = O7LoadStatus.OTHER;

        RewardedError smaatoError = rewardedRequestError.getRewardedError();
        // For example, NO_AD_AVAILABLE becomes NO_FILL, INVALID_REQUEST becomes ERROR and
        // CREATIVE_RESOURCE_EXPIRED becomes TIMEOUT.
        switch (smaatoError) {
            case NO_AD_AVAILABLE:
                o7LoadStatus = O7LoadStatus.NO_FILL;
                break;
            case NETWORK_ERROR:
            case INVALID_REQUEST:
            case INTERNAL_ERROR:
                o7LoadStatus = O7LoadStatus.ERROR;
                break;
            case CREATIVE_RESOURCE_EXPIRED:
                o7LoadStatus = O7LoadStatus.TIMEOUT;
                break;
        }

        super.onAdLoadFailed(o7LoadStatus);
    }


    @Override
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        Logger.debug(TAG, "onAdLoaded()");

        this.rewardedInterstitialAd = rewardedInterstitialAd;
        isLoaded = true;

        super.onAdLoadSuccess();
    }


    @Override
    public void onAdReward(RewardedInterstitialAd rewardedInterstitialAd) {
        Logger.debug(TAG, "onAdReward()");

        // The reward is only recorded here; onAdClosed reports it.
        gotReward = true;
    }


    @Override
    public void onAdStarted(RewardedInterstitialAd rewardedInterstitialAd) {
        Logger.debug(TAG, "onAdStarted()");

        // The start of playback is reported as the show success.
        super.onAdShowSuccess();
    }


    @Override
    public void onAdTTLExpired(RewardedInterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdTTLExpired()");

        // Unlike the non-rewarded adapter, an expiry is reported only when a load had succeeded.
        if (isLoaded) {
            super.onAdShowFail();
        }
    }


    @Override
    public void setup(Activity activity) {
        super.setup(activity);

        // Smaato is initialised with the application object after the base setup has run.
        SmaatoManager.initSmaato(activity.getApplication());
    }


    @Override
    public void show(Activity activity) {
        // With no stored ad, the failure is reported at once and nothing is played.
        if (rewardedInterstitialAd == null) {
            super.onAdShowFail();
            return;
        }

        rewardedInterstitialAd.showAd();

    }


    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        /**
         * Both ids default to 0 until the grid supplies values.
         */
        public Integer placement = 0;
        public Integer publisherId = 0;


        public GridParams() {
        }


        public GridParams(Integer publisherId, Integer adSpaceId) {
            this.publisherId = publisherId;
            this.placement = adSpaceId;
        }


        @Override
        protected String getParams() {
            // With the default values this gives "placement=0, publisherId=0".
            return "placement=" + placement + ", publisherId=" + publisherId;
        }
    }
}
