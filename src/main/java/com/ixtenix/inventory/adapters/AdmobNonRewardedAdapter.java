/*
 * Loads and shows an AdMob interstitial and turns its listener events into the adapter's load,
 * show, click and close callbacks. setup creates the shared callback listener, so it must run
 * before fetch. Each fetch then builds a fresh InterstitialAd for the activity, attaches that
 * listener and loads a request for the grid placement. show displays the interstitial only if it
 * has finished loading, and otherwise reports a show failure.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdmobNonRewardedAdapter extends FullpageAdapter<AdmobNonRewardedAdapter.GridParams> {

    private static final String TAG = Logger.createTag(AdmobNonRewardedAdapter.class);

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

    private AdmobCallbacks mAdmobCallbacks;
    private InterstitialAd mInterstitial;

    public AdmobNonRewardedAdapter(Context context, String str, O7AdType o7AdType) {
        super(context, str, o7AdType);
    }

    /**
     * One listener instance is shared by every interstitial built in fetch.
     */
    private class AdmobCallbacks extends AdListener {

        @Override
        public void onAdLoaded() {
            Logger.debug(TAG, "onAdLoaded");
            AdmobNonRewardedAdapter.super.onAdLoadSuccess();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.debug(TAG, "onAdFailedToLoad, errorCode: %s", errorCode);
            // Every error code is reported as NO_FILL; the code is only logged.
            AdmobNonRewardedAdapter.super.onAdLoadFailed(O7LoadStatus.NO_FILL);
        }

        @Override
        public void onAdOpened() {
            Logger.debug(TAG, "onAdOpened");
            // Show success is reported when the interstitial opens, not when show is called.
            AdmobNonRewardedAdapter.super.onAdShowSuccess();
        }

        @Override
        public void onAdLeftApplication() {
            // This event is only logged; clicks are reported through onAdClicked.
            Logger.debug(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdClicked() {
            Logger.debug(TAG, "onAdClicked");
            AdmobNonRewardedAdapter.super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            Logger.debug(TAG, "onAdClosed");
            // Always closes with false, the value the rewarded adapter uses when no reward was
            // given.
            AdmobNonRewardedAdapter.super.onAdClosed(false);
        }
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());
        mAdmobCallbacks = new AdmobCallbacks();
    }

    @Override
    public boolean isForceIBAFilters() {
        String coppaStatus = getCoppaDynamic();
        return coppaStatus != null && (coppaStatus.equals("eval") || coppaStatus.equals("none"));
    }

    @Override
    public void fetch(Activity activity) {
        // A new InterstitialAd replaces the previous one on each fetch, so show acts on the most
        // recent load.
        mInterstitial = new InterstitialAd(activity);
        mInterstitial.setAdUnitId(getId());
        mInterstitial.setAdListener(mAdmobCallbacks);

        Bundle b = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();

        AdmobManager.setIBA(this, builder, b, getCoppaDynamic());
        builder.addNetworkExtras(new AdMobExtras(b));

        // In test mode AdmobManager.addTestDeviceId also adjusts the builder before the request is
        // built.
        if (isTestMode()) {
            AdmobManager.addTestDeviceId(builder);
        }

        AdRequest ar = builder.build();

        mInterstitial.loadAd(ar);
    }

    @Override
    public void show(Activity activity) {
        // An interstitial that is still loading, or that failed to load, is reported as a show
        // failure instead of being shown.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        else {
            super.onAdShowFail();
        }
    }

    /**
     * Returns the same value as getPlacementId and is used as the ad unit ID in fetch.
     */
    public String getId() {
        return getGridParams().placement;
    }

}
