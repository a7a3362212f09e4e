/*
 * Interstitial ADX adapter that can attach header-bidding targeting from a cached RTB response.
 * fetch asks the linked RTBInterstitialAdapter for a valid cache and calls doAdxRequest. That
 * method builds a new PublisherInterstitialAd, applies RTB key-values and then IBA settings
 * through AdxManager, records the bidding event data and loads the ad. The inner Callbacks object,
 * created in setup, turns SDK events into FullpageAdapter callbacks, so setup must come before
 * fetch and fetch before show.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProviderImpl;

public class AdxNonRewardedAdapter extends FullpageAdapter<AdxNonRewardedAdapter.GridParams> {

    private static final String TAG = Logger.createTag(AdxNonRewardedAdapter.class);

    private PublisherInterstitialAd mInterstitial;
    private Callbacks mCallbacks;
    /**
     * May be null; fetch then always sends a plain ADX request without RTB data.
     */
    private RTBInterstitialAdapter rTBInterstitialAdapter;


    public AdxNonRewardedAdapter(Context context, String uniqueId, O7AdType adType, RTBInterstitialAdapter rTBInterstitialAdapter) {
        super(context, uniqueId, adType);
        this.rTBInterstitialAdapter = rTBInterstitialAdapter;
    }

    /**
     * Builds the ad size from the screen width and height reported by DeviceSizeProvider; it is
     * used for the hb_size targeting value.
     */
    private AdSize getFullScreenAdSize(Activity currentActivity) {
        Context context = currentActivity.getApplicationContext();

        DeviceSizeProvider deviceSizeProvider = new DeviceSizeProviderImpl(context);
        return new AdSize(deviceSizeProvider.getScreenWidthLP(), deviceSizeProvider.getScreenHeightLP());
    }

    /**
     * A new interstitial is created on every call, replacing the previous one. setTargetingParams
     * runs before setIBA, and its result (true when RTB key-values were added) feeds the event
     * data passed to setEventAdData.
     */
    void doAdxRequest(Activity currentActivity, RTBResponseData rtbResponseData) {
        mInterstitial = new PublisherInterstitialAd(currentActivity);
        mInterstitial.setAdUnitId(getId());
        mInterstitial.setAdListener(mCallbacks);

        Bundle extras = new Bundle();
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        Float kvt = getKvtThreshold();
        boolean isRtb = AdxManager.setTargetingParams(builder, rtbResponseData, kvt, getFullScreenAdSize(currentActivity));
        setEventAdData(RTBFetcher.getHbEventData(isRtb, rtbResponseData, kvt));

        AdxManager.setIBA(this, builder, extras, getCoppaDynamic());
        builder.addNetworkExtras(new AdMobExtras(extras));

        if (isTestMode()) {
            AdxManager.addTestDeviceId(builder);
        }

        PublisherAdRequest adRequest = builder.build();
        mInterstitial.loadAd(adRequest);
    }

    @Override
    public void fetch(Activity currentActivity) {
        // Cached RTB data is used only when an RTB adapter exists, its cache is valid and a kvt
        // threshold is configured.
        RTBResponseData rtbResponseData = (rTBInterstitialAdapter != null) ? rTBInterstitialAdapter.getCacheIfValid() : null;
        if (rtbResponseData != null && getKvtThreshold() != null) {
            doAdxRequest(currentActivity, rtbResponseData);
        } else {
            // No valid RTB cache or no kvt threshold, so do a regular ADX request
            doAdxRequest(currentActivity, null);
        }
    }

    public String getId() {
        return getGridParams().placement;
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    /**
     * Returns true only for coppa values eval or none; null or any other value gives false.
     */
    @Override
    public boolean isForceIBAFilters() {
        String coppa = getCoppaDynamic();
        return coppa != null && (coppa.equals("eval") || coppa.equals("none"));
    }

    @Override
    protected GridParams newGridParams() {
        return new AdxNonRewardedAdapter.GridParams();
    }

    /**
     * The event string is rewritten with this adapter's ad type through RTBFetcher before the base
     * class stores it.
     */
    @Override
    public void setEventAdData(String adUnitId) {
        adUnitId = RTBFetcher.replaceResponseTypeWithInternalAdType(adUnitId, getAdType());
        super.setEventAdData(adUnitId);
    }

    @Override
    public void setup(Activity currentActivity) {
        super.setup(currentActivity);

        mCallbacks = new Callbacks();
    }

    @Override
    public void show(Activity currentActivity) {
        // Calling this before fetch has created the interstitial throws NullPointerException. An
        // interstitial that is not loaded reports show failure instead.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        } else {
            super.onAdShowFail();
        }
    }


    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        public String placement;


        public GridParams() {
        }

        public GridParams(String placement, float rtbKvtThreshold) {
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    /**
     * Maps SDK interstitial events onto the adapter. Opening counts as show success, closing as a
     * close without reward, and any load error as NO_FILL regardless of its code. Leaving the
     * application is only logged.
     */
    private class Callbacks extends AdListener {

        @Override
        public void onAdClicked() {
            Logger.debug(TAG, "onAdClicked");
            AdxNonRewardedAdapter.super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            Logger.debug(TAG, "onAdClosed");
            AdxNonRewardedAdapter.super.onAdClosed(false);
        }

        @Override
        public void onAdFailedToLoad(int error) {
            Logger.debug(TAG, "onAdFailedToLoad, errorCode: %s", error);
            AdxNonRewardedAdapter.super.onAdLoadFailed(O7LoadStatus.NO_FILL);
        }

        @Override
        public void onAdLeftApplication() {
            Logger.debug(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            Logger.debug(TAG, "onAdLoaded");
            AdxNonRewardedAdapter.super.onAdLoadSuccess();
        }

        @Override
        public void onAdOpened() {
            Logger.debug(TAG, "onAdOpened");
            AdxNonRewardedAdapter.super.onAdShowSuccess();
        }

    }
}
