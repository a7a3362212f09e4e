/*
 * Loads a banner through a PublisherAdView, optionally passing bid data from a cached response of
 * a paired RTB banner adapter as targeting. fetch decides whether that cached response is used and
 * hands off to doAdxRequest. doAdxRequest builds a new view, wires its listener, sets targeting
 * and event data, and loads the request. Impressions are manual: loading counts nothing, and show
 * records the impression on the view after the base show runs.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdxBannerAdapter extends BannerAdapter<AdxBannerAdapter.GridParams> {

    private static final String TAG = Logger.createTag(AdxBannerAdapter.class);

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
     * The source of the cached RTB response; it may be null, in which case every request goes out
     * without RTB data.
     */
    private RTBBannerAdapter rtbBannerAdapter;
    private PublisherAdView mPublisherAdview;

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void setEventAdData(String s) {
        // Every event data string stored here first has its response type replaced with this
        // adapter's ad type.
        super.setEventAdData(RTBFetcher.replaceResponseTypeWithInternalAdType(s, getAdType()));
    }

    public AdxBannerAdapter(Context context, String id, O7AdType o7AdType, RTBBannerAdapter cyneTra) {
        super(context, id, o7AdType);
        this.rtbBannerAdapter = cyneTra;
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
    }

    @Override
    public boolean isForceIBAFilters() {
        String coppaStatus = getCoppaDynamic();
        return coppaStatus != null && (coppaStatus.equals("eval") || coppaStatus.equals("none"));
    }

    @Override
    public View getView() {
        // Null until the first fetch; each fetch replaces it with a new view.
        return mPublisherAdview;
    }

    @Override
    public void fetch(Activity activity) {
        RTBResponseData cache = null;

        if (rtbBannerAdapter != null) {
            cache = rtbBannerAdapter.getCacheIfValid();
        }

        // The cache is used only when both it and a value from getKvtThreshold exist. For example,
        // a valid cache with a null threshold sends the request with no RTB data.
        if (cache != null && getKvtThreshold() != null) {
            doAdxRequest(activity, cache);
        }
        else {
            doAdxRequest(activity, null);
        }
    }

    void doAdxRequest(Activity activity, RTBResponseData rtbResponseData) {
        // A fresh view is made per request, so getView returns the view of the latest fetch.
        mPublisherAdview = new PublisherAdView(activity);

        // With manual impressions nothing is counted on load; show calls recordManualImpression.
        mPublisherAdview.setManualImpressionsEnabled(true);
        mPublisherAdview.setAdUnitId(getGridParams().placement);
        // Tablets request the leaderboard size and other devices the standard banner, and the same
        // choice is passed to the targeting below.
        mPublisherAdview.setAdSizes(isTablet() ? AdSize.LEADERBOARD : AdSize.BANNER);

        mPublisherAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug(TAG, "onAdLoaded()");
                AdxBannerAdapter.super.onAdLoadSuccess();

                // After a load, the allowed sizes are narrowed to the single size that was served.
                mPublisherAdview.setAdSizes(mPublisherAdview.getAdSize());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.debug(TAG, "errorCode: %s", errorCode);
                // Every error code becomes NO_FILL.
                AdxBannerAdapter.super.onAdLoadFailed(O7LoadStatus.NO_FILL);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.debug(TAG, "onAdOpened()");
            }

            @Override
            public void onAdClosed() {
                Logger.debug(TAG, "onAdClosed()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.debug(TAG, "onAdLeftApplication()");
                // Leaving the application is reported as a click
                AdxBannerAdapter.super.onAdClicked();
            }
        });

        Bundle bundle = new Bundle();
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        Float kvtThreshold = getKvtThreshold();

        // Targeting is set from the RTB data and threshold first. Its result, together with the
        // same data, builds the event data, which setEventAdData then stores after its type
        // rewrite.
        setEventAdData(RTBFetcher.getHbEventData(AdxManager.setTargetingParams(builder, rtbResponseData, kvtThreshold,
                isTablet() ? AdSize.LEADERBOARD: AdSize.BANNER), rtbResponseData, kvtThreshold));

        AdxManager.setIBA(this, builder, bundle, getCoppaDynamic());
        builder.addNetworkExtras(new AdMobExtras(bundle));

        if (isTestMode()) {
            AdxManager.addTestDeviceId(builder);
        }

        PublisherAdRequest ar = builder.build();

        mPublisherAdview.loadAd(ar);
    }

    @Override
    public void show(Activity activity, AdOpenCloseCallback closeCallback) {
        super.show(activity, closeCallback);
        mPublisherAdview.recordManualImpression();
    }

    @Override
    public String getPlacementId() {
        // In test mode an empty string is returned instead of the grid placement.
        if(isTestMode()){
            return "";
        }else {
            return getGridParams().placement;
        }
    }
}
