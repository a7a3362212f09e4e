/*
 * Loads and shows AdMob interstitials through mediation and reports the SDK's events to the
 * full-page base class. fetch creates a new interstitial, attaches the listener made in setup and
 * builds the request with the same consent and targeting steps as the other AdMob mediation
 * adapters. show plays that interstitial, so fetch has to run before it. onPause and onResume also
 * forward the activity lifecycle to IronSource and Chartboost.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ironsource.mediationsdk.IronSource;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdmobMediationNonRewardedAdapter extends FullpageAdapter<AdmobMediationNonRewardedAdapter.GridParams> {

    private static final String TAG = Logger.createTag(AdmobMediationNonRewardedAdapter.class);
    private InterstitialAd mInterstitial;
    private AdmobCallbacks mAdmobCallbacks;
    private String mTestDeviceId;

    public AdmobMediationNonRewardedAdapter(Context ctx, String id, O7AdType adType) {
        super(ctx, id, adType);
    }

    private boolean isContextual() {
        return !isIBAMode();
    }

    @Override
    public void fetch(Activity activity) {

        mInterstitial = new InterstitialAd(activity);
        mInterstitial.setAdUnitId(getId());
        // mAdmobCallbacks is created in setup, so setup has to precede fetch for events to reach
        // the base class.
        mInterstitial.setAdListener(mAdmobCallbacks);

        final Bundle extras = new Bundle();
        final AdRequest.Builder builder = new AdRequest.Builder();

        AdmobManager.setIBA(this, builder, extras, getCoppaDynamic());
        AdmobMediationManager.setIBAForAdmobMediationAdapters(this, builder, activity);

        builder.addNetworkExtras(new AdMobExtras(extras));

        if (isTestMode()) {
            AdmobManager.addTestDeviceId(builder);
        }

        // Each fetch replaces the previous interstitial, so show always targets the latest one.
        mInterstitial.loadAd(builder.build());
    }

    public String getId() {
        return getGridParams().placement;
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        IronSource.onPause(activity);
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        IronSource.onResume(activity);
        Chartboost.onResume(activity);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());

        mAdmobCallbacks = new AdmobCallbacks();
    }

    @Override
    public void show(Activity activity) {
        // An interstitial that has not loaded is reported as a show failure instead of being
        // shown.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        } else {
            super.onAdShowFail();
        }
    }

    @Override
    public boolean skipRequest() {
        // A request is skipped only outside IBA mode when the IBA filters pass.
        return isContextual() && isIBAFiltersPassed();
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        public String placement;

        public GridParams() {
        }

        public GridParams(String placement) {
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    /**
     * Turns AdMob interstitial events into base-class calls: load success and failure, show
     * success on open, a click when the user leaves the app, and a close without reward.
     */
    private class AdmobCallbacks extends AdListener {

        @Override
        public void onAdClosed() {
            Logger.debug(TAG, "onAdClosed");

            // callback from FullpageAdapter
            AdmobMediationNonRewardedAdapter.super.onAdClosed(false);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.debug(TAG, "onAdFailedToLoad, errorCode: %s", errorCode);

            // Every error code maps to NO_FILL.
            AdmobMediationNonRewardedAdapter.super.onAdLoadFailed(O7LoadStatus.NO_FILL);
        }

        @Override
        public void onAdLeftApplication() {
            Logger.debug(TAG, "onAdLeftApplication");

            // leaving the app is reported as a click
            AdmobMediationNonRewardedAdapter.super.onAdClicked();
        }

        @Override
        public void onAdLoaded() {
            Logger.debug(TAG, "onAdLoaded");

            if (null != mInterstitial) {
                Logger.debug(TAG, "Mediation adapter class name = %s",
                        mInterstitial.getMediationAdapterClassName());
            }

            // callback from FullpageAdapter
            AdmobMediationNonRewardedAdapter.super.onAdLoadSuccess();
        }

        @Override
        public void onAdOpened() {
            Logger.debug(TAG, "onAdOpened");

            // Opening the ad counts as a successful show.
            AdmobMediationNonRewardedAdapter.super.onAdShowSuccess();
        }
    }
}
