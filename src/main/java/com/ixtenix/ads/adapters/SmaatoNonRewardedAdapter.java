/*
 * Serves Smaato interstitials as a full-page ad adapter. setup creates the Interstitial for the
 * activity, and fetch then sets its listener, adspace id, publisher id and the
 * SmaatoManager.setIBA user settings before it starts an asynchronous load. show plays the ad only
 * when the SDK says it is ready. The SDK callbacks are turned into the base adapter's load, show
 * and close notifications. setup must run before fetch or show, because both use the interstitial
 * that setup creates.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

/**
 * O7Gwads Smaato Non Rewarded Non Banner Adapter implementation.
 */
public class SmaatoNonRewardedAdapter extends FullpageAdapter<SmaatoNonRewardedAdapter.GridParams> implements InterstitialAdListener {

    private static final String TAG = Logger.createTag(SmaatoNonRewardedAdapter.class);

    /**
     * Assigned in setup and reused by every later fetch and show; it stays null until setup has
     * run.
     */
    private Interstitial smaatoInterstitial;

    /**
     * Constructor.
     *
     * @param id   Ads network id.
     * @param type Full page ad format.
     */
    public SmaatoNonRewardedAdapter(Context context, String id, O7AdType type) {
        super(context, id, type);
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        smaatoInterstitial.setInterstitialAdListener(this);
        // In test mode the helpers below return 0 for both ids, not the grid values.
        smaatoInterstitial.getAdSettings().setAdspaceId(getAdspaceId(isTestMode()));
        smaatoInterstitial.getAdSettings().setPublisherId(getPublisherId(isTestMode()));
        SmaatoManager.setIBA(this, smaatoInterstitial.getUserSettings());
        // The result of the load comes back later through onReadyToShow or onFailedToLoadAd.
        smaatoInterstitial.asyncLoadNewBanner();
    }

    /**
     * Returns 0 in test mode and the grid placement otherwise; getPublisherId follows the same
     * rule for the publisher id.
     */
    private Integer getAdspaceId(boolean isTestMode) {
        if (isTestMode) {
            return 0;
        } else {
            return getGridParams().placement;
        }
    }

    private Integer getPublisherId(boolean isTestMode) {
        if (isTestMode) {
            return 0;
        } else {
            return getGridParams().publisherId;
        }
    }

    @Override
    public String getPlacementId() {
        // Always reports the grid placement, even in test mode, so it can differ from the adspace
        // id that was actually requested (0).
        return Integer.toString(getGridParams().placement);
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onFailedToLoadAd() {
        Logger.debug(TAG, "onFailedToLoadAd()");
        // The callback carries no reason, so every load failure is reported as NO_FILL.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void onReadyToShow() {
        Logger.debug(TAG, "onReadyToShow()");
        super.onAdLoadSuccess();
    }

    @Override
    public void onWillClose() {
        Logger.debug(TAG, "onWillClose()");
        // An interstitial closes without a reward, so false is always passed.
        super.onAdClosed(false);
    }

    @Override
    public void onWillOpenLandingPage() {
        Logger.debug(TAG, "onWillOpenLandingPage()");
    }

    /**
     * Only logs; show success is reported from show() itself.
     */
    @Override
    public void onWillShow() {
        Logger.debug(TAG, "onWillShow()");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        smaatoInterstitial = new Interstitial(activity);
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");

        // If the SDK has not finished loading, a show failure is reported and nothing is
        // displayed.
        if (!smaatoInterstitial.isInterstitialReady()) {
            super.onAdShowFail();
            return;
        }

        smaatoInterstitial.show();
        // Success is reported as soon as show() returns, without waiting for onWillShow.
        super.onAdShowSuccess();
    }

    /**
     * Holds the grid-configured ids; both default to 0, the same value test mode uses.
     */
    static public class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public Integer placement = 0;
        public Integer publisherId = 0;

        /**
         * Constructor.
         */
        public GridParams() {
        }

        /**
         * Constructor with explicit values.
         *
         * @param publisherId Publisher id.
         * @param placement   Placement id.
         */
        public GridParams(Integer publisherId, Integer placement) {
            this.publisherId = publisherId;
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            // For example, placement 5 and publisher 7 give "placement=5, publisherId=7".
            return "placement=" + placement + ", publisherId=" + publisherId;
        }
    }
}
