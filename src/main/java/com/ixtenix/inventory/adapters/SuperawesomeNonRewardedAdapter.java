/*
 * Wraps SuperAwesome interstitials as a non-rewarded FullpageAdapter. fetch initialises the shared
 * SuperawesomeManager, then configures and loads through static SAInterstitialAd calls keyed by
 * the placement id. onEvent maps SDK events to the base adapter's load, show, click and close
 * callbacks. show asks the SDK whether it holds an ad for the same id, then either plays it or
 * reports a show failure. Because the listener, test mode and back button are set through static
 * calls, they apply to the SDK class as a whole.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

public class SuperawesomeNonRewardedAdapter
        extends FullpageAdapter<SuperawesomeNonRewardedAdapter.GridParams>
        implements SAInterface {

    private static final String TAG = Logger.createTag(SuperawesomeNonRewardedAdapter.class);

    private SAInterstitialAd saInterstitialAd;


    public SuperawesomeNonRewardedAdapter(Context context, String adnwName, O7AdType adType) {
        super(context, adnwName, adType);
    }


    @Override
    protected SuperawesomeNonRewardedAdapter.GridParams newGridParams() {
        return new SuperawesomeNonRewardedAdapter.GridParams();
    }


    @Override
    public void fetch(Activity activity) {
        // The shared manager is initialised with the activity before any interstitial call.
        SuperawesomeManager.getInstance().init(activity);

        saInterstitialAd = new SAInterstitialAd();
        // The listener is registered before the load so that load events reach this adapter.
        SAInterstitialAd.setListener(this);

        if (isTestMode()) {
            SAInterstitialAd.enableTestMode();
        }

        // The back button is enabled on each fetch, before the load.
        SAInterstitialAd.enableBackButton();
        SAInterstitialAd.load(getId(), activity);
    }


    /**
     * Test mode uses a fixed test placement; otherwise the grid id is used, which stays
     * Integer.MIN_VALUE when the grid sets none.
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
        // The id is turned into a string, e.g. 30473 in test mode becomes "30473".
        return "" + getId();
    }


    @Override
    public void onEvent(int i, SAEvent saEvent) {
        switch (saEvent) {
            case adLoaded:
                Logger.debug(TAG, "adLoaded");
                onAdLoadSuccess();
                break;
            case adEmpty:
                Logger.debug(TAG, "adEmpty");
                // An empty response counts as no fill, while any other load failure becomes OTHER.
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
            case adClosed:
                Logger.debug(TAG, "adClosed");
                // Non-rewarded interstitials close without a reward.
                onAdClosed(false);
                break;
        }
    }


    @Override
    public void show(Activity activity) {
        // When no ad is available for the id, a show failure is reported.
        if (SAInterstitialAd.hasAdAvailable(getId())) {
            // getId is evaluated again here, so show uses the same test-mode choice as fetch only
            // if the mode has not changed in between.
            SAInterstitialAd.play(getId(), activity);
        } else {
            onAdShowFail();
        }
    }


    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {


        /**
         * Integer.MIN_VALUE is the value left when the grid supplies no id.
         */
        public Integer id = Integer.MIN_VALUE;


        public GridParams() {
        }


        public GridParams(Integer id) {
            this.id = id;
        }


        @Override
        protected String getParams() {
            return "id=" + id.toString();
        }
    }
}
