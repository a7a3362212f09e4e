/*
 * Serves Smaato rewarded videos as a full-page adapter. setup creates the RewardedVideo, and fetch
 * sets its ids, listener and setIBA user settings before it starts an asynchronous load. show
 * clears the reward flag and plays the video. onRewardedVideoCompleted marks the reward, and
 * onWillClose reports the close with or without that reward and then clears the flag. Show success
 * comes from the onWillShow callback, not from show().
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

public class SmaatoRewardedAdapter extends FullpageAdapter<SmaatoRewardedAdapter.GridParams> implements RewardedVideoListener {
    private static final String TAG = Logger.createTag(SmaatoRewardedAdapter.class);

    /**
     * Created in setup; fetch and show both need setup to have run first.
     */
    private RewardedVideo mRewardedVideo;
    /**
     * Shared between show and the SDK callbacks: show clears it, completion sets it, and close
     * reads it and then clears it.
     */
    private boolean gotReward;

    /**
     * Constructor.
     *
     * @param id   Ads network id.
     * @param type Full page ad format.
     */
    public SmaatoRewardedAdapter(Context context, String id, O7AdType type) {
        super(context, id, type);
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        mRewardedVideo.getAdSettings().setPublisherId(getPublisherId(isTestMode()));
        mRewardedVideo.getAdSettings().setAdspaceId(getAdspaceId(isTestMode()));
        mRewardedVideo.setRewardedVideoListener(this);
        SmaatoManager.setIBA(this, mRewardedVideo.getUserSettings());
        mRewardedVideo.asyncLoadNewBanner();
    }

    /**
     * Test mode requests adspace 3090 with publisher 0; otherwise the grid placement and publisher
     * id are used.
     */
    private Integer getAdspaceId(boolean isTestMode) {
        if (isTestMode) {
            return 3090;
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
        // Reports the grid placement even in test mode, when the request actually used 3090.
        return Integer.toString(getGridParams().placement);
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onFailedToLoadAd() {
        Logger.debug(TAG, "onFailedToLoadAd()");
        // Every load failure is reported as NO_FILL because the callback gives no reason.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    /**
     * The quartile, start and landing-page callbacks only log.
     */
    @Override
    public void onFirstQuartileCompleted() {
        Logger.debug(TAG, "onFirstQuartileCompleted()");

    }

    @Override
    public void onReadyToShow() {
        Logger.debug(TAG, "onReadyToShow()");
        super.onAdLoadSuccess();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.debug(TAG, "onRewardedVideoCompleted()");
        // This is the only place that marks a reward; a close without it reports no reward.
        gotReward = true;

    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.debug(TAG, "onRewardedVideoStarted()");

    }

    @Override
    public void onSecondQuartileCompleted() {
        Logger.debug(TAG, "onSecondQuartileCompleted()");

    }

    @Override
    public void onThirdQuartileCompleted() {
        Logger.debug(TAG, "onThirdQuartileCompleted()");

    }

    @Override
    public void onWillClose() {
        Logger.debug(TAG, "onWillClose()");
        // For example, start, completion and then close give onAdClosed(true) and reset the flag;
        // a close before completion gives onAdClosed(false).
        if (gotReward) {
            gotReward = false;
            super.onAdClosed(true);
        } else {
            super.onAdClosed(false);
        }
    }

    @Override
    public void onWillOpenLandingPage() {
        Logger.debug(TAG, "onWillOpenLandingPage()");

    }

    @Override
    public void onWillShow() {
        Logger.debug(TAG, "onWillShow()");
        // Show success is reported here, when the SDK is about to show, because show() itself
        // reports nothing.
        super.onAdShowSuccess();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        mRewardedVideo = new RewardedVideo(activity);
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");

        // Clears any flag left from an earlier view, so a past completion cannot reward this one.
        gotReward = false;
        mRewardedVideo.show();
    }

    /**
     * Holds the grid ids, both defaulting to 0; the explicit constructor assigns each id by name
     * despite the different order.
     */
    static public class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public Integer publisherId = 0;
        public Integer placement = 0;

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
            this.placement = placement;
            this.publisherId = publisherId;
        }

        @Override
        protected String getParams() {
            // For example, placement 3 and publisher 9 give "placement=3, publisherId=9".
            return "placement=" + placement
                    + ", publisherId=" + publisherId;
        }
    }
}
