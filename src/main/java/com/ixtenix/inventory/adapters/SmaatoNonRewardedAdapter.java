/*
 * Adapts the Smaato interstitial SDK to the FullpageAdapter life cycle for ads that give no
 * reward. setup initialises Smaato with the application, and fetch clears the previous ad and
 * starts a load. The SDK then answers through the EventListener callbacks, which store the loaded
 * ad and forward load, show, click and close outcomes to the base adapter. show plays only the ad
 * stored by onAdLoaded, so it must follow a successful load. The adspace id comes from fixed test
 * values in test mode and from the grid parameters otherwise.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class SmaatoNonRewardedAdapter
        extends FullpageAdapter<SmaatoNonRewardedAdapter.GridParams>
        implements EventListener {

    // Publisher id and adspace id used in test mode
    private final static String TEST_ADSPACE_ID = "130626426";
    private final static String TEST_PUBLISHER_ID = "1100042525";

    private final static String TAG = Logger.createTag(SmaatoNonRewardedAdapter.class);
    /**
     * Set only by onAdLoaded and cleared by fetch; show treats null as nothing to play.
     */
    private InterstitialAd interstitialAd;
    /**
     * True between a successful load and the next fetch; marked volatile so a value written in one
     * thread is visible to reads in others.
     */
    private volatile boolean isLoaded;


    public SmaatoNonRewardedAdapter(Context context, String adnwName, O7AdType adType) {
        super(context, adnwName, adType);
    }


    /**
     * In test mode the fixed test adspace id is used; otherwise the grid placement is turned into
     * a decimal string, so the default placement of 0 yields "0".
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
        // Clearing both fields first means a failed or pending load cannot leave an older ad to be
        // shown, or let onAdError report a show failure.
        interstitialAd = null;
        isLoaded = false;

        // The adapter is handed to SmaatoManager before the load request is made.
        SmaatoManager.setIba(this);
        // The result arrives later through onAdLoaded or onAdFailedToLoad on this listener.
        Interstitial.loadAd(getPlacementId(), this);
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
    public void onAdClicked(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdClicked()");

        super.onAdClicked();
    }


    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdClosed()");

        // Non-rewarded ads close without a reward.
        super.onAdClosed(false);
    }


    @Override
    public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
        Logger.debug(TAG, "onAdError() - error = %s", interstitialError.toString());

        // Load failures arrive through onAdFailedToLoad, so an error is reported as a show failure
        // only after a load has succeeded.
        if (isLoaded) {
            super.onAdShowFail();
        }
    }


    @Override
    public void onAdFailedToLoad(InterstitialRequestError interstitialError) {
        Logger.debug(TAG, "onAdFailedToLoad()");

        // Any error value not named in the switch keeps OTHER.
        O7LoadStatus o7LoadStatus = O7LoadStatus.OTHER;

        InterstitialError smaatoError = interstitialError.getInterstitialError();
        // For example, NO_AD_AVAILABLE becomes NO_FILL, NETWORK_ERROR becomes ERROR and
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
    public void onAdImpression(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdImpression()");
    }


    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdLoaded()");

        this.interstitialAd = interstitialAd;
        isLoaded = true;

        super.onAdLoadSuccess();
    }


    @Override
    public void onAdOpened(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdOpened()");

        super.onAdShowSuccess();
    }


    @Override
    public void onAdTTLExpired(InterstitialAd interstitialAd) {
        Logger.debug(TAG, "onAdTTLExpired()");

        // An expired ad is reported as a show failure whether or not a load had succeeded.
        super.onAdShowFail();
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
        if (interstitialAd == null) {
            super.onAdShowFail();
            return;
        }

        interstitialAd.showAd(activity);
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
