/*
 * setup stores the activity. fetch initializes the shared SuperawesomeManager, creates a new
 * SABannerAd with this adapter as its listener, turns on test mode when needed, and loads by
 * placement id. onEvent turns SDK events into the base adapter's load, show, click and close
 * notifications. getView plays the banner in the stored activity when an ad is available and
 * returns the banner view in every case.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;

/**
 * Adapter to provide banners using Superawesome.
 */
public class SuperawesomeBannerAdapter extends BannerAdapter<SuperawesomeBannerAdapter.GridParams> implements SAInterface {

    private static final String TAG = Logger.createTag(SuperawesomeBannerAdapter.class);

    /**
     * Stored by setup and used only by getView to play; fetch uses its own parameter instead.
     */
    private Activity activity;
    private SABannerAd saBannerAd;

    /**
     * Constructor of the adapter.
     *
     * @param id   ads network id
     */
    public SuperawesomeBannerAdapter(Context context, String id, O7AdType type) {
        super(context, id, type);
    }

    @Override
    public void fetch(Activity activity) {
        SuperawesomeManager.getInstance().init(activity);
        // A new view is made on every fetch, replacing the earlier one, so getView returns the
        // banner from the latest fetch.
        saBannerAd = new SABannerAd(activity);
        saBannerAd.setListener(this);

        // Test mode is turned on before load so that the load request uses it.
        if (isTestMode()) {
            saBannerAd.enableTestMode();
        }
        saBannerAd.load(getId());
    }

    /**
     * Returns 30471 in test mode and the grid id otherwise, which is Integer.MIN_VALUE if the grid
     * never set it.
     */
    public int getId() {
        if (isTestMode()) {
            return 30471;
        } else {
            return getGridParams().id;
        }
    }

    @Override
    public String getPlacementId() {
        // For example, the test id gives "30471"; unlike the Smaato adapters, the test id is what
        // gets reported.
        return "" + getId();
    }

    @Override
    public View getView() {
        // Plays only when a loaded ad exists; otherwise the view is returned without starting
        // playback.
        if (saBannerAd.hasAdAvailable()) {
            saBannerAd.play(activity);
        }
        return saBannerAd;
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

            // Closing a banner never carries a reward; as the last case it needs no break.
            case adClosed:
                Logger.debug(TAG, "adClosed");
                onAdClosed(false);
        }
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        this.activity = activity;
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
