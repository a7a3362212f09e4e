/*
 * Serves SuperAwesome interstitials as a full-page adapter. fetch initializes the shared
 * SuperawesomeManager, creates a new SAInterstitialAd, sets this adapter as listener, turns on
 * test mode when needed, enables the back button and loads with the activity. show plays the ad if
 * one is available for the current id and reports a show failure otherwise. onEvent turns SDK
 * events into base adapter notifications. load, the availability check and play each call getId,
 * so they use the same id as long as test mode does not change between fetch and show.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

public class SuperawesomeNonRewardedAdapter extends FullpageAdapter<SuperawesomeNonRewardedAdapter.GridParams> implements SAInterface {
    private static final String TAG = Logger.createTag(SuperawesomeNonRewardedAdapter.class);

    /**
     * Replaced by a new instance on every fetch, so show acts on the ad from the latest fetch.
     */
    private SAInterstitialAd saInterstitialAd;

    /**
     * Constructor.
     *
     * @param id   Ads network id.
     * @param type Full page ad format.
     */
    public SuperawesomeNonRewardedAdapter(Context context, String id, O7AdType type) {
        super(context, id, type);
    }

    @Override
    public void fetch(Activity activity) {
        SuperawesomeManager.getInstance().init(activity);
        saInterstitialAd = new SAInterstitialAd();
        saInterstitialAd.setListener(this);
        if (isTestMode()) {
            saInterstitialAd.enableTestMode();
        }
        saInterstitialAd.enableBackButton();
        saInterstitialAd.load(getId(), activity);
    }

    /**
     * Returns 30473 in test mode and the grid id otherwise, which defaults to Integer.MIN_VALUE.
     */
    public int getId() {
        if (isTestMode()) {
            return 30473;
        } else {
            return getGridParams().id;
        }
    }

    @Override
    public String getPlacementId() {
        // For example, in test mode this gives "30473".
        return "" + getId();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onEvent(int placementId, SAEvent event) {
        switch (event) {
            case adLoaded:
                Logger.debug(TAG, "adLoaded");
                onAdLoadSuccess();
                break;

            // An empty response maps to NO_FILL, while a failed load maps to OTHER.
            case adEmpty:
                Logger.debug(TAG, "adEmpty");
                onAdLoadFailed(O7LoadStatus.NO_FILL);
                break;

            case adFailedToLoad:
                Logger.debug(TAG, "adFailedToLoad");
                super.onAdLoadFailed(O7LoadStatus.OTHER);
                break;

            case adShown:
                Logger.debug(TAG, "adShown()");
                onAdShowSuccess();
                break;

            case adFailedToShow:
                Logger.debug(TAG, "adFailedToShow");
                onAdShowFail();
                break;

            case adClicked:
                Logger.debug(TAG, "adClicked");
                onAdClicked();
                break;

            // Closing an interstitial always reports no reward; as the last case it needs no
            // break.
            case adClosed:
                Logger.debug(TAG, "adClosed");
                onAdClosed(false);
        }
    }

    @Override
    public void show(Activity activity) {
        // When no ad is available for the id, a show failure is reported.
        if (saInterstitialAd.hasAdAvailable(getId())) {
            // getId is evaluated again here and matches the availability check above.
            saInterstitialAd.play(getId(), activity);
        } else {
            onAdShowFail();
        }
    }

    static public class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        /**
         * Integer.MIN_VALUE marks an id the grid never configured.
         */
        public Integer id = Integer.MIN_VALUE;

        /**
         * Constructor.
         */
        public GridParams() {
        }

        /**
         * Constructor with an explicit placement id.
         *
         * @param id Placement id.
         */
        public GridParams(Integer id) {
            this.id = id;
        }

        @Override
        protected String getParams() {
            // For example, id 123 gives "id=123".
            return "id=" + id.toString();
        }
    }
}
