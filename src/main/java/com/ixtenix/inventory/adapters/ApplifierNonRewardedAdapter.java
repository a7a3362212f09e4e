/*
 * Connects a non-rewarded Unity Ads placement to the FullpageAdapter lifecycle. setup starts the
 * SDK once per process with the grid appId. fetch registers this object as the manager's
 * non-rewarded listener, then checks readiness at once and reports load success, NO_FILL or OTHER,
 * without asking the SDK to load anything. show plays the placement if it is ready and otherwise
 * reports a show failure. SDK callbacks map start to show success, finish to a close without
 * reward, and ready to load success.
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
 * Unity Ads (Applifier) non-rewarded adapter.
 */
public class ApplifierNonRewardedAdapter extends FullpageAdapter<ApplifierNonRewardedAdapter.GridParams>
        implements IUnityAdsListener {

    private static final String TAG = Logger.createTag(ApplifierNonRewardedAdapter.class);

    /**
     * Static, so it is shared by all instances of this class. The rewarded adapter keeps its own
     * flag, so each class calls init once.
     */
    private static boolean mIsInitialized = false;

    private final ApplifierManager mApplifierManager;

    /**
     * Set only after a fetch finds the placement ready. The error callback reports a show failure
     * only while it is true.
     */
    private volatile boolean isLoaded;

    public ApplifierNonRewardedAdapter(Context context, String adName, O7AdType adType) {
        super(context, adName, adType);
        mApplifierManager = ApplifierManager.getInstance();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void fetch(Activity activity) {
        // Cleared first so an error arriving before this fetch succeeds is not counted as a show
        // failure.
        isLoaded = false;

        // Registered before the readiness check so that later ready, start and finish events for
        // non-rewarded placements reach this instance.
        mApplifierManager.setNonRewardedListener(this);

        UnityAds.PlacementState placementState = UnityAds.getPlacementState(getPlacementId());
        Logger.debug(TAG, "fetch(), placement state: %s" , placementState);
        // Success is reported before isLoaded is set, so a callback racing between the two lines
        // still sees false.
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
        // Null when this adapter's name is not in the non-rewarded map; that null is then passed
        // to getPlacementState, isReady and show.
        return mApplifierManager.getNonRewardedPlacement(this);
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
        Logger.debug(TAG, "onUnityAdsFinish()");
        super.onAdClosed(false);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Logger.debug(TAG, "onUnityAdsStart()");
        super.onAdShowSuccess();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Logger.debug(TAG, "onUnityAdsReady()");
        // A ready event can come after fetch has already reported a failure, so load success may
        // also be reported asynchronously.
        super.onAdLoadSuccess();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);

        // This check and the flag update are not atomic across threads.
        if (!mIsInitialized) {
            mApplifierManager.init(this, getGridParams().appId, activity);
            mIsInitialized = true;
        }
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        if (UnityAds.isReady(getPlacementId())) {
            UnityAds.show(activity, getPlacementId());
        } else {
            super.onAdShowFail();
        }
    }

    /**
     * appId is the Unity game id passed to UnityAds.initialize. getParams gives "appId=null" while
     * it is unset.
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
