/*
 * Serves SuperAwesome rewarded videos as a full-page adapter. fetch initializes the shared
 * SuperawesomeManager, creates a new SAVideoAd, turns on test mode when needed, sets this adapter
 * as listener and loads with the activity. show plays the video if one is available for the
 * current id and reports a show failure otherwise. In onEvent, adEnded is the only event that
 * reports a close, always with the reward granted; adClosed only logs.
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
import tv.superawesome.sdk.publisher.SAVideoAd;

public class SuperawesomeRewardedAdapter extends FullpageAdapter<SuperawesomeRewardedAdapter.GridParams> implements SAInterface {

    private static final String TAG = Logger.createTag(SuperawesomeRewardedAdapter.class);

    /**
     * Package-private; replaced by a new instance on every fetch.
     */
    SAVideoAd saVideoAd;

    /**
     * Constructor.
     *
     * @param id   Ads network id.
     * @param type Full page ad format.
     */
    public SuperawesomeRewardedAdapter(Context context, String id, O7AdType type) {
        super(context, id, type);
    }

    @Override
    public void fetch(Activity activity) {
        SuperawesomeManager.getInstance().init(activity);
        saVideoAd = new SAVideoAd();
        // Test mode is set before the listener and the load, so the load request uses it.
        if (isTestMode()) {
            saVideoAd.enableTestMode();
        }
        saVideoAd.setListener(this);
        saVideoAd.load(getId(), activity);
    }

    /**
     * Returns 30479 in test mode and the grid id otherwise, which defaults to Integer.MIN_VALUE.
     */
    public int getId() {
        if (isTestMode()) {
            return 30479;
        } else {
            return getGridParams().id;
        }
    }

    @Override
    public String getPlacementId() {
        // For example, in test mode this gives "30479".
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

            case adEnded:
                // The ad has finished
                Logger.debug(TAG, "adEnded");
                // The close is reported here with a reward, so a video that sends adEnded always
                // counts as rewarded.
                onAdClosed(true);
                break;

            // Only logs, because adEnded has already reported the close; reporting it again would
            // signal the close twice.
            case adClosed:
                Logger.debug(TAG, "adClosed");

                break;
        }
    }

    @Override
    public void show(Activity activity) {
        // When no ad is available for the id, show failure is reported.
        if (saVideoAd.hasAdAvailable(getId())) {
            // getId is evaluated again and matches the availability check while test mode is
            // unchanged.
            saVideoAd.play(getId(), activity);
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
         * @param id Placement ID.
         */
        public GridParams(Integer id) {
            this.id = id;
        }

        @Override
        protected String getParams() {
            // The label reads appId even though the field is id; for example, id 123 gives
            // "appId=123".
            return "appId=" + id.toString();
        }
    }
}
