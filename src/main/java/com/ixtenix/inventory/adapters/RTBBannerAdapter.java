/*
 * Banner adapter that takes part in header bidding and never renders anything itself. fetch hands
 * the bid request to an RTBFetcher on a background handler, and the fetcher calls back through
 * onLoaded or onFailedToLoad. On a bid it stores the response's event data and reports a load
 * success to the event handler on the UI thread, but reports a load failure to the base adapter.
 * onWaterfallStarted clears the stored event data and the cached bid.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

import org.json.JSONArray;

public class RTBBannerAdapter extends BannerAdapter<RTBBannerAdapter.GridParams> implements RTBFetcherCallback {

    private static final String TAG = Logger.createTag(RTBBannerAdapter.class);

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        @Override
        protected String getParams() {
            // Null rather than empty: this adapter reads no parameters from the grid.
            return null;
        }
    }

    private RTBFetcher rtbFetcher = new RTBFetcher();
    private RTBParameterProvider rtbParameterProvider;

    private Handler hbFetchHandler;
    private Handler uiHandler;

    public RTBBannerAdapter(Context context, String placementId, O7AdType adType, DeviceSizeProvider sizeProvider, String hbUrl, JSONArray hbSubstarteies) {
        super(context, placementId, adType);
        rtbParameterProvider = new RTBParameterProvider(sizeProvider, hbUrl, hbSubstarteies);
        hbFetchHandler = HandlerFactory.createHandler(this.getClass());
        uiHandler = HandlerFactory.createUiHandler();
    }

    @Override
    public void fetch(Activity activity) {
        // The request is for a standard banner size and runs on hbFetchHandler, so fetch returns
        // before any result arrives.
        rtbFetcher.doHbFetch(this, rtbParameterProvider, this, AdSize.BANNER, hbFetchHandler);
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getPlacementId() {
        return "o7hb_placement_not_in_use";
    }

    @Override
    public View getView() {
        // Rendering of bids won here happens elsewhere, so asking for a view throws instead of
        // returning null.
        throw new UnsupportedOperationException(RTBBannerAdapter.class.getSimpleName() + " doesn't have a standalone show. Must be shown through Adx.");
    }

    @Override
    public boolean isUserSpecificDataExpected() {
        return true;
    }

    @Override
    public void onFailedToLoad(O7LoadStatus loadStatus) {
        Logger.warning(TAG, "RTBFetcher fetch skip, loadStatus = %s", loadStatus);
        // The true flag goes to the base failure handler, while onLoaded passes false.
        super.onAdLoadFailed(loadStatus, true);
    }

    @Override
    public void onLoaded(final RTBResponseData responseData) {
        Logger.warning(TAG, "RTBFetcher fetch skip.");

        // The event data and the success event are posted to the UI thread, so they can arrive
        // after the failure reported below.
        uiHandler.post(() -> {
            RTBBannerAdapter.this.setEventAdData(responseData.getEventAdData());
            RTBBannerAdapter.this.getEventHandler().onAdLoadSuccessCalled(RTBBannerAdapter.this);
        });

        // The bid is only made available for another component to show, so the adapter's own load
        // is still reported as failed with OTHER.
        super.onAdLoadFailed(O7LoadStatus.OTHER, false);
    }

    @Override
    public void onWaterfallStarted() {
        // Clears the previous round's event data and cached bid so that a new waterfall cannot
        // reuse them.
        setEventAdData(null);
        if (rtbFetcher != null) {
            Logger.debug(TAG, "Clear cache.");
            rtbFetcher.clearCachedRTBData();
        }
    }

    public RTBResponseData getCacheIfValid() {
        return rtbFetcher != null ? rtbFetcher.getCacheIfValid() : null;
    }

    @Override
    public void setEventAdData(String eventAdData) {
        // Every value passes through replaceResponseTypeWithInternalAdType with this adapter's ad
        // type before it is stored, including the null set in onWaterfallStarted.
        super.setEventAdData(RTBFetcher.replaceResponseTypeWithInternalAdType(eventAdData, getAdType()));
    }
}
