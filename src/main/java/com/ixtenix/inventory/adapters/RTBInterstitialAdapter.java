/*
 * Fetches a real-time bidding (RTB) response for a full-screen ad and reports it to the event
 * handler; it never shows an ad itself. fetch passes RTBFetcher the parameter provider, this
 * adapter as callback, the screen size and a background handler. The fetcher answers through
 * onLoaded or onFailedToLoad. onLoaded stores the response's event data, rewritten by
 * setEventAdData, and signals success on the UI thread. onWaterfallStarted clears both the stored
 * event data and the fetcher's cached data before a new waterfall runs.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdSize;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProviderImpl;

import org.json.JSONArray;

public class RTBInterstitialAdapter extends FullpageAdapter<RTBInterstitialAdapter.GridParams> implements RTBFetcherCallback {

    private static final String TAG = Logger.createTag(RTBInterstitialAdapter.class);
    private RTBParameterProvider rtbParameterProvider;
    private RTBFetcher rtbFetcher = new RTBFetcher();
    private Handler hbFetchHandler;
    private Handler uiHandler;

    public RTBInterstitialAdapter(Context context, String providerName, O7AdType adType, DeviceSizeProvider deviceSizeProvider, String userAgent, JSONArray installedAppsArrayJSON) {
        super(context, providerName, adType);
        rtbParameterProvider = new RTBParameterProvider(deviceSizeProvider, userAgent, installedAppsArrayJSON);
        // Fetch work is posted to a handler made for this class, while the success callback goes
        // through the UI handler.
        hbFetchHandler = HandlerFactory.createHandler(getClass());
        uiHandler = HandlerFactory.createUiHandler();
    }

    /**
     * The size comes from a new DeviceSizeProviderImpl on the activity's application context, not
     * from the provider given to the constructor, and it is computed again on every fetch.
     */
    private AdSize getFullScreenAdSize(Activity activity) {
        DeviceSizeProviderImpl deviceSizeProvider = new DeviceSizeProviderImpl(activity.getApplicationContext());
        return new AdSize(deviceSizeProvider.getScreenWidthLP(), deviceSizeProvider.getScreenHeightLP());
    }

    @Override
    public void fetch(Activity activity) {
        rtbFetcher.doHbFetch(this, rtbParameterProvider, this, getFullScreenAdSize(activity), hbFetchHandler);
    }

    /**
     * Returns null when there is no fetcher, otherwise whatever the fetcher's own getCacheIfValid
     * returns.
     */
    public RTBResponseData getCacheIfValid() {
        return (rtbFetcher != null) ? rtbFetcher.getCacheIfValid() : null;
    }

    @Override
    public String getPlacementId() {
        return "o7hb_placement_not_in_use";
    }

    @Override
    public boolean isUserSpecificDataExpected() {
        return true;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onFailedToLoad(O7LoadStatus loadStatus) {
        Logger.warning(TAG, "RTBFetcher fetch skip, loadStatus = %s", loadStatus);
        super.onAdLoadFailed(loadStatus,true);
    }

    @Override
    public void onLoaded(RTBResponseData rtbResponseData) {
        Logger.warning(TAG, "RTBFetcher fetch skip.");
        // The stored event data and the success event are posted to the UI thread, so they run
        // later on that thread rather than inside this call.
        uiHandler.post(() -> {
            setEventAdData(rtbResponseData.getEventAdData());
            getEventHandler().onAdLoadSuccessCalled(this);
        });

        super.onAdLoadFailed(O7LoadStatus.OTHER,false);
    }

    @Override
    public void onWaterfallStarted() {
        setEventAdData(null);
        if (rtbFetcher != null) {
            Logger.debug(TAG, "Clear cache.");
            rtbFetcher.clearCachedRTBData();
        }
    }

    @Override
    public void setEventAdData(String eventAdData) {
        // Every value stored here, including the null from onWaterfallStarted, first goes through
        // the fetcher's helper together with this adapter's ad type.
        super.setEventAdData(
                RTBFetcher.replaceResponseTypeWithInternalAdType(eventAdData, getAdType()));
    }

    @Override
    public void show(Activity activity) {
        throw new UnsupportedOperationException(
                RTBInterstitialAdapter.class.getSimpleName()
                        + " doesn't have a standalone show. Must be shown through Adx.");
    }

    public static class GridParams extends BaseAdapter.GridParams
            implements NonObfuscatable {

        @Override
        protected String getParams() {
            // This adapter has no grid parameters, so the result is always null.
            return null;
        }
    }
}
