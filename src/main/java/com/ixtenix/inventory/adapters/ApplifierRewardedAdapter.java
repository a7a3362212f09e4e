/*
 * Connects a rewarded Unity Ads placement to the FullpageAdapter lifecycle. setup starts the SDK
 * once per process with the grid appId. fetch registers this object as the manager's rewarded
 * listener and reports readiness right away as success, NO_FILL or OTHER. show plays the placement
 * when it is ready. A finish event closes the ad and grants a reward only if the video was
 * completed. Unlike the non-rewarded adapter, ready events only log, so load success comes from
 * fetch alone.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads (Applifier) rewarded adapter.
 */
public class ApplifierRewardedAdapter extends FullpageAdapter<ApplifierRewardedAdapter.GridParams>
        implements IUnityAdsListener {

    private static final String TAG = Logger.createTag(ApplifierRewardedAdapter.class);

    /**
     * Static, shared by all rewarded instances, and separate from the non-rewarded adapter's flag.
     */
    private static boolean mIsInitialized = false;

    private final ApplifierManager mApplifierManager;

    /**
     * True only after a ready fetch, so errors before that are logged but not counted as show
     * failures.
     */
    private volatile boolean isLoaded;

    public ApplifierRewardedAdapter(Context context, String adName, O7AdType adType) {
        super(context, adName, adType);
        mApplifierManager = ApplifierManager.getInstance();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    public String getId() {
        return getGridParams().appId;
    }

    @Override
    public void fetch(Activity activity) {
        // Reset so a stale success does not turn a new error into a show failure.
        isLoaded = false;

        // Must come before the check so that start and finish events for rewarded placements reach
        // this instance.
        mApplifierManager.setRewardedListener(this);

        UnityAds.PlacementState placementState = UnityAds.getPlacementState(getPlacementId());
        Logger.debug(TAG, "fetch(), placement state: %s" , placementState);

        // Only reports whether the SDK already has the placement ready; no load request is made
        // here.
        if (UnityAds.isReady(getPlacementId())) {
            onAdLoadSuccess();
            isLoaded = true;
        } else {
            if (UnityAds.PlacementState.NO_FILL == placementState) {
                super.onAdLoadFailed(O7LoadStatus.NO_FILL);
            } else {
                super.onAdLoadFailed(O7LoadStatus.OTHER);
            }
        }
    }

    @Override
    public String getPlacementId() {
        // Null when the adapter name is not in the rewarded map.
        return mApplifierManager.getRewardedPlacement(this);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Logger.debug(TAG, "isLoaded = %s, error: %s message: %s", isLoaded, error, message);
        if (isLoaded) {
            super.onAdShowFail();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Logger.debug(TAG, "onUnityAdsFinish: %s", finishState);
        // Only COMPLETED earns a reward. A skipped or errored finish closes the ad without one.
        boolean reward = finishState == UnityAds.FinishState.COMPLETED;
        onAdClosed(reward);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Logger.debug(TAG, "onUnityAdsStart");
        super.onAdShowSuccess();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Load success is not reported here. A placement that becomes ready after fetch needs
        // another fetch to be marked loaded.
        Logger.debug(TAG, "onUnityAdsReady");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        if (!mIsInitialized) {
            // getId reads the same grid appId used as the Unity game id.
            mApplifierManager.init(this, getId(), activity);
            mIsInitialized = true;
        }
    }

    @Override
    public void show(Activity activity) {
        if (UnityAds.isReady(getPlacementId())) {
            UnityAds.show(activity, getPlacementId());
        } else {
            super.onAdShowFail();
        }
    }

    /**
     * Same shape as the non-rewarded GridParams. getParams renders "appId=" followed by the game
     * id.
     */
    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;

        public GridParams() {
        }

        public GridParams(String appId) {
            this.appId = appId;
        }

        @Override
        protected String getParams() {
            return "appId=" + appId;
        }
    }
}
