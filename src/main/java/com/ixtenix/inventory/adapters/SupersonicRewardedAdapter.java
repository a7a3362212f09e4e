/*
 * Bridges the IronSource demand-only rewarded video to the FullpageAdapter lifecycle. It follows
 * the same setup, fetch, show and skipRequest flow as the interstitial adapter, but for the
 * rewarded-video unit. The reward and the close can arrive in either order, and show resets two
 * flags that pair them. A reward before the close gives one rewarded close. A reward after the
 * close gives an unrewarded close followed by a second, rewarded close. Pause/resume are passed on
 * to the SDK.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class SupersonicRewardedAdapter extends FullpageAdapter<SupersonicRewardedAdapter.GridParams> implements
        ISDemandOnlyRewardedVideoListener, LogListener{

    private final static String TAG = Logger.createTag(SupersonicRewardedAdapter.class);
    /**
     * Static and shared by all rewarded instances, so the rewarded unit is started once per
     * process.
     */
    private static boolean mIsInitialised = false;
    /**
     * Set when the reward arrives before the close, and read and cleared by the close callback.
     */
    private boolean gotReward;
    /**
     * True once this show's close was reported without a reward; the SDK may send the reward later.
     */
    private boolean closedUnrewarded;

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;
        public int instanceId = 0;
        public String placement = "DefaultRewardedVideo";

        public GridParams() {}

        public GridParams(String appId, int instanceId, String placement) {
            this.appId = appId;
            this.instanceId = instanceId;
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "appId=" + appId + ", instanceId=" + instanceId + ", placement=" + placement;
        }
    }

    public SupersonicRewardedAdapter(Context context, String name, O7AdType adType){
        super(context, name, adType);
    }

    private String getAppId() {
        return getGridParams().appId;
    }

    private String getInstanceId() {
        return getGridParams().instanceId + "";
    }

    /**
     * Error code 606 is reported as no fill, and any other code as OTHER.
     */
    private O7LoadStatus getO7LoadStatus(IronSourceError ironSourceError) {
        if (ironSourceError.getErrorCode() == 606) {
            return O7LoadStatus.NO_FILL;
        } else {
            return O7LoadStatus.OTHER;
        }
    }


    // ------------------------------ Adapter Methods ------------------------------

    @Override
    public String getPlacementId() {
        return getGridParams().appId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");
        // Applies privacy settings and marks the SDK as interacted with before anything is loaded.
        SupersonicManager.setIba(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);

        if (!IronSource.isISDemandOnlyRewardedVideoAvailable(getInstanceId())) {
            // Loads only when the instance is not already available. Otherwise success is reported
            // directly, because no load callback would follow.
            IronSource.loadISDemandOnlyRewardedVideo(getInstanceId());
        } else {
            super.onAdLoadSuccess();
        }
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        Logger.debug(TAG, "setup()");
        if (!mIsInitialised) {
            SupersonicManager.init(this, activity, getAppId(), IronSource.AD_UNIT.REWARDED_VIDEO);
            mIsInitialised = true;
        }
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        // Both flags are cleared so that a reward or close from an earlier show cannot change how
        // this show's close is reported.
        gotReward = false;
        closedUnrewarded = false;
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(getInstanceId())) {
            IronSource.showISDemandOnlyRewardedVideo(getInstanceId());
        } else {
            // An unavailable instance fails the show at once.
            super.onAdShowFail();
        }
    }

    @Override
    public boolean skipRequest(){
        boolean skip = false;
        // Both checks apply only after the first fetch. They refuse requests when the mode already
        // applied (isIba) differs from this adapter's isIBAMode(). The static flags keep this in
        // force for the rest of the process.
        if (SupersonicManager.isAlreadyInteracted() && SupersonicManager.isIba() && !isIBAMode()){
            Logger.error(TAG, "Supersonic rewarded requests will be skipped until next session." +
                    " Supersonic set to iba while adapter is contextual.");
            skip = true;
        }
        if (SupersonicManager.isAlreadyInteracted() && !SupersonicManager.isIba() && isIBAMode()){
            Logger.error(TAG, "Supersonic rewarded requests will be skipped until next session." +
                    " Supersonic set to contextual while adapter is iba.");
            skip = true;
        }
        return skip;
    }


    // ------------------------------ Rewarded Video Callbacks ------------------------------

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        Logger.debug(TAG, "onRewardedVideoAdOpened()");
        super.onAdShowSuccess();
     }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        Logger.debug(TAG, "onRewardedVideoAdClosed()");
        // A reward that arrived before the close is reported with it. It is cleared here so the
        // next close starts false.
        if (gotReward){
            gotReward = false;
            super.onAdClosed(true);
        } else {
            // Marks the unrewarded close so that a reward arriving after it can still be reported.
            closedUnrewarded = true;
            super.onAdClosed(false);
        }
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        Logger.debug(TAG, "onRewardedVideoAdLoadSuccess()");
        super.onAdLoadSuccess();
     }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Logger.debug(TAG, "onRewardedVideoAdLoadFailed(): %s", ironSourceError.toString());
        super.onAdLoadFailed(getO7LoadStatus(ironSourceError));
     }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        Logger.debug(TAG, "onRewardedVideoAdRewarded()");
        // A reward sent after the close is reported as a rewarded close of its own.
        if (closedUnrewarded) {
            closedUnrewarded = false;
            super.onAdClosed(true);
        } else {
            // Reward came first, so the close callback reports it.
            gotReward = true;
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Logger.debug(TAG, "onRewardedVideoAdShowFailed()");
        super.onAdShowFail();
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        Logger.debug(TAG, "onRewardedVideoAdClicked()");
        super.onAdClicked();
    }

    @Override
    public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
        Logger.debug(TAG, "supersonic tag: %s message: %s logLevel: %s", tag, message, logLevel);
    }


    // ------------------------------ Activity Methods ------------------------------

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // IronSource is told of the pause after the base class handles it.
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        IronSource.onResume(activity);
    }

}
