/*
 * Forwards adapters' calls to ironSource's static demand-only API through a single lazily created
 * instance. It keeps the last IBA status it was given so that adapters can read it back. Each load
 * sets the SDK's single interstitial or rewarded listener before asking for the instance, so the
 * load's callbacks reach that listener. The matching cleanup clears the listener again.
 */
package com.ixtenix.inventory.navidad.adapters.supersonic;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

/**
 * Process-wide wrapper over ironSource's static demand-only API, keyed by instance id; the factory
 * registers it for the activity's pause and resume.
 */
public class SupersonicProxy extends BaseProxy {

    private static SupersonicProxy instance;
    /**
     * Stays not set until setIba is called.
     */
    private AdapterIbaStatus ibaStatus = AdapterIbaStatus.IBA_NOT_SET;

    private SupersonicProxy() {
    }

    public static SupersonicProxy getInstance() {
        // Created on the first call and kept for the rest of the process.
        if (instance == null) {
            instance = new SupersonicProxy();
        }
        return instance;
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void init(String appId, IronSource.AD_UNIT adUnit, Activity activity) {
        IronSource.initISDemandOnly(activity, appId, adUnit);
    }

    public AdapterIbaStatus getIbaStatus() {
        return ibaStatus;
    }

    public void setIba(AdapterIbaStatus ibaStatus, int age, String gender) {
        this.ibaStatus = ibaStatus;
        // Consent is granted only for IBA_SET_TO_TRUE; any other status, IBA_NOT_SET included,
        // withholds it.
        IronSource.setConsent(ibaStatus == AdapterIbaStatus.IBA_SET_TO_TRUE);
        IronSource.setAge(age);
        IronSource.setGender(gender);
    }

    /** The listener is replaced on each load: only the adapter that loaded last hears the callbacks. */
    public void loadInterstitialAd(String instanceId, ISDemandOnlyInterstitialListener listener) {
        IronSource.setISDemandOnlyInterstitialListener(listener);
        IronSource.loadISDemandOnlyInterstitial(instanceId);
    }

    public boolean isInterstitialAdReady(String instanceId) {
        return IronSource.isISDemandOnlyInterstitialReady(instanceId);
    }

    public void showInterstitialAd(String instanceId) {
        IronSource.showISDemandOnlyInterstitial(instanceId);
    }

    public void cleanupInterstitial() {
        // Clearing the single shared listener stops interstitial callbacks for every instance id,
        // not only the caller's.
        IronSource.setISDemandOnlyInterstitialListener(null);
    }

    public void loadRewardedVideo(String instanceId, ISDemandOnlyRewardedVideoListener listener) {
        // The same single-listener rule holds as for interstitials: the listener of the last load
        // receives all rewarded callbacks.
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
    }

    public boolean isRewardedVideoAvailable(String instanceId) {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    public void showRewardedVideo(String instanceId) {
        IronSource.showISDemandOnlyRewardedVideo(instanceId);
    }

    public void cleanupRewardedVideo() {
        IronSource.setISDemandOnlyRewardedVideoListener(null);
    }
}
