/*
 * Wraps a SuperAwesome banner as a BannerAdapter. setup keeps the activity, and fetch initialises
 * the shared SuperawesomeManager and builds a new SABannerAd that loads the placement id. onEvent
 * turns SDK events into the base adapter's load, show, click and close calls. getView starts
 * playback in the stored activity when an ad is available, so both setup and fetch must have run
 * before it.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;

public class SuperawesomeBannerAdapter
        extends BannerAdapter<SuperawesomeBannerAdapter.GridParams>
        implements SAInterface {

    private static final String TAG = Logger.createTag(SuperawesomeBannerAdapter.class);

    private SABannerAd saBannerAd;

    /**
     * Stored by setup and used by getView to play the banner.
     */
    private Activity activity;


    public SuperawesomeBannerAdapter(Context context, String adnwName, O7AdType adType) {
        super(context, adnwName, adType);
    }


    @Override
    protected SuperawesomeBannerAdapter.GridParams newGridParams() {
        return new SuperawesomeBannerAdapter.GridParams();
    }


    @Override
    public void fetch(Activity activity) {
        SuperawesomeManager.getInstance().init(activity);

        // A new banner view is created on each fetch, so getView returns the view from the latest
        // fetch.
        saBannerAd = new SABannerAd(activity);
        saBannerAd.setListener(this);

        if (isTestMode()) {
            // Test mode is switched on before the load so that the load request uses it.
            saBannerAd.enableTestMode();
        }

        saBannerAd.load(getId());
    }


    /**
     * Test mode uses a fixed test placement; otherwise the grid id is used, which stays
     * Integer.MIN_VALUE when the grid sets none.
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
        // The id is turned into a string, e.g. 30471 in test mode becomes "30471".
        return "" + getId();
    }


    @Override
    public View getView() {
        // The view is returned even when no ad is available, just without playback started.
        if (saBannerAd.hasAdAvailable()) {
            saBannerAd.play(activity);
        }

        return saBannerAd;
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
                // Banners close without a reward.
                onAdClosed(false);
                break;
        }

    }


    @Override
    public void setup(Activity activity) {
        super.setup(activity);

        this.activity = activity;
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
