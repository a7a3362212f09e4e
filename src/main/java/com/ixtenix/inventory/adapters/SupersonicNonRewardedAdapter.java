/*
 * Bridges the IronSource demand-only interstitial to the FullpageAdapter lifecycle. setup starts
 * the SDK for the interstitial unit once per process. fetch first applies privacy settings through
 * SupersonicManager, then registers this instance as interstitial listener and loads its
 * configured instance. If that instance is already ready, fetch reports success at once. SDK
 * callbacks become the base class's load, show, click and close events, and pause/resume are
 * passed on to the SDK. skipRequest refuses work when the mode SupersonicManager already applied
 * differs from this adapter's mode.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class SupersonicNonRewardedAdapter extends FullpageAdapter<SupersonicNonRewardedAdapter.GridParams> implements ISDemandOnlyInterstitialListener {
    private final static String TAG = Logger.createTag(SupersonicNonRewardedAdapter.class);

    /**
     * Static, so it is shared by every instance of this class. After the first setup, later
     * instances never call init again.
     */
    private static boolean mIsInitialised = false;

    /**
     * Configuration read through the private getters below. getParams renders it as one line of
     * text.
     */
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

    public SupersonicNonRewardedAdapter(Context context, String name, O7AdType adType){
        super(context, name, adType);
    }

    private String getAppId() {
        return getGridParams().appId;
    }

    /**
     * The SDK calls here take the instance id as a string, so the int is concatenated, and the
     * default 0 becomes "0".
     */
    private String getInstanceId() {
        return getGridParams().instanceId + "";
    }
    private String getPlacement() {
        return getGridParams().placement;
    }

    // ------------------------------ Adapter Methods ------------------------------

    @Override
    public String getPlacementId() {
        // The app id doubles as the placement id this adapter reports.
        return getGridParams().appId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");
        // Must come before the load so consent, age and gender are set first. It also marks the
        // SDK as interacted with, which skipRequest depends on.
        SupersonicManager.setIba(this);
        // Registered on each fetch, before the load, so the callbacks of this load reach this
        // instance.
        IronSource.setISDemandOnlyInterstitialListener(this);

        if (!IronSource.isISDemandOnlyInterstitialReady(getInstanceId())) {
            IronSource.loadISDemandOnlyInterstitial(getInstanceId());
        } else {
            // Nothing is loaded for an instance that is already ready, so no ready callback would
            // arrive. Success is therefore reported directly.
            super.onAdLoadSuccess();
        }
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        Logger.debug(TAG, "setup()");
        if (!mIsInitialised) {
            SupersonicManager.init(this, activity, getAppId(), IronSource.AD_UNIT.INTERSTITIAL);
            mIsInitialised = true;
        }
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        // If the instance is not ready, the show fails at once instead of waiting for an SDK
        // callback.
        if (IronSource.isISDemandOnlyInterstitialReady(getInstanceId())) {
            IronSource.showISDemandOnlyInterstitial(getInstanceId());
        } else {
            super.onAdShowFail();
        }
    }

    @Override
    public boolean skipRequest(){
        boolean skip = false;
        // Both checks need an earlier fetch, so nothing is skipped before the first one. For
        // example, a fetch by an IBA-mode adapter sets isIba to true, and afterwards a non-IBA
        // adapter returns true here. Because the manager's flags are static, this lasts until the
        // process ends.
        if (SupersonicManager.isAlreadyInteracted() && SupersonicManager.isIba() && !isIBAMode()){
            Logger.error(TAG, "Supersonic non rewarded requests will be skipped until next session." +
                    " Supersonic set to iba while adapter is contextual.");
            skip = true;
        }
        if (SupersonicManager.isAlreadyInteracted() && !SupersonicManager.isIba() && isIBAMode()){
            Logger.error(TAG, "Supersonic non rewarded requests will be skipped until next session." +
                    " Supersonic set to contextual while adapter is iba.");
            skip = true;
        }
        return skip;
    }

    // ------------------------------ Interstitial Callbacks ------------------------------

    @Override
    public void onInterstitialAdReady(String instanceId) {
        Logger.debug(TAG, "onInterstitialAdReady()");
        super.onAdLoadSuccess();
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Logger.debug(TAG, "onInterstitialAdLoadFailed()");
        // Only error code 509 counts as no fill. Every other code is reported as OTHER.
        O7LoadStatus loadStatus = ironSourceError.getErrorCode() == 509
                ? O7LoadStatus.NO_FILL
                : O7LoadStatus.OTHER;
        super.onAdLoadFailed(loadStatus);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        Logger.debug(TAG, "onInterstitialAdOpened()");
        super.onAdShowSuccess();
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        Logger.debug(TAG, "onInterstitialAdClosed()");
        // An interstitial close is always reported without a reward.
        super.onAdClosed(false);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Logger.debug(TAG, "onInterstitialAdShowFailed()");
        super.onAdShowFail();
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        Logger.debug(TAG, "onInterstitialAdClicked()");
        super.onAdClicked();
    }


    // ------------------------------ Activity Methods ------------------------------

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Logger.debug(TAG, "onPause()");
        // Called after the base class so the SDK sees the activity's pause too.
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Logger.debug(TAG, "onResume()");
        IronSource.onResume(activity);
    }

}
