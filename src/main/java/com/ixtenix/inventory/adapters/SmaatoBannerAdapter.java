/*
 * Fetches and displays a 320x50 Smaato banner, forwarding the SDK's BannerView events to the base
 * banner adapter. setup() initializes the SDK through SmaatoManager; each fetch() applies consent
 * and targeting settings, discards any earlier view and starts a new load. The adLoaded flag, set
 * by onAdLoaded(), decides whether getView() reports a successful show.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class SmaatoBannerAdapter extends BannerAdapter<SmaatoBannerAdapter.GridParams> implements BannerView.EventListener {

    private static final String TAG = Logger.createTag(SmaatoBannerAdapter.class);

    private BannerView bannerView;
    /**
     * Ad space and publisher IDs used in place of the grid parameters when test mode is on.
     */
    private static final String TEST_ADSPACE_ID = "130626424";
    private static final String TEST_PUBLISHER_ID = "1100042525";

    /**
     * Reset on every fetch, so getView() reports a show only for a banner loaded since the last
     * fetch.
     */
    private boolean adLoaded;

    public SmaatoBannerAdapter(Context context, String gridName, O7AdType adType) {
        super(context, gridName, adType);
    }

    private String getAdspaceId(boolean testAdsEnabled) {
        // The grid placement is turned into its decimal string, e.g. placement 12345 becomes
        // "12345".
        return !testAdsEnabled ? Integer.toString(getGridParams().placement) : TEST_ADSPACE_ID;
    }

    private String getPublisherId(boolean testAdsEnabled) {
        return !testAdsEnabled ? Integer.toString(getGridParams().publisherId) : TEST_PUBLISHER_ID;
    }

    @Override
    public void fetch(Activity activity) {
        SmaatoManager.setIba(this);
        adLoaded = false;
        // The old view's listener is detached before it is destroyed, so its events no longer
        // reach this adapter.
        if (bannerView != null) {
            bannerView.setEventListener(null);
            bannerView.destroy();
        }
        bannerView = new BannerView(activity);
        bannerView.setEventListener(this);
        // In test mode getPlacementId() supplies the test ad space ID.
        bannerView.loadAd(getPlacementId(), BannerAdSize.XX_LARGE_320x50);
    }

    @Override
    public String getPlacementId() {
        return getAdspaceId(isTestMode());
    }

    @Override
    public View getView() {
        // Each call while a banner is loaded reports another show success; the view is returned
        // even when nothing has loaded.
        if (adLoaded) {
        super.onAdShowSuccess();}
        return bannerView;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    // Ad is clicked
    @Override
    public void onAdClicked(BannerView bannerView) {
        Logger.debug(TAG, "onAdClicked()");
        super.onAdClicked();
    }

    // Ad failed to load
    @Override
    public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
        Logger.debug(TAG, "onAdFailedToLoad()");
        // Any error not listed below stays NO_FILL; network and internal errors map to ERROR, an
        // expired creative to TIMEOUT, and invalid requests and unloaded ads to OTHER.
        O7LoadStatus loadStatus = O7LoadStatus.NO_FILL;
        switch (bannerError) {
            case NETWORK_ERROR:
                loadStatus = O7LoadStatus.ERROR;
                break;
            case INTERNAL_ERROR:
                loadStatus = O7LoadStatus.ERROR;
                break;
            case CREATIVE_RESOURCE_EXPIRED:
                loadStatus = O7LoadStatus.TIMEOUT;
                break;
            case INVALID_REQUEST:
                loadStatus = O7LoadStatus.OTHER;
                break;
            case AD_UNLOADED:
                loadStatus = O7LoadStatus.OTHER;
                break;
            default:
                break;
        }
        super.onAdLoadFailed(loadStatus);
    }

    // Ad is in view
    @Override
    public void onAdImpression(BannerView bannerView) {
        // Impressions are only logged.
        Logger.debug(TAG, "onAdImpression()");
    }

    // Ad is loaded and ready to be shown
    @Override
    public void onAdLoaded(BannerView bannerView) {
        Logger.debug(TAG, "onAdLoaded()");
        adLoaded = true;
        super.onAdLoadSuccess();
    }

    // TTL (Time to Live) is reached
    @Override
    public void onAdTTLExpired(BannerView bannerView) {
        Logger.debug(TAG, "onAdTTLExpired()");
        // A banner whose time to live ran out is reported as a show failure.
        super.onAdShowFail();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // The SDK is initialized after the base setup, and SmaatoManager does this at most once
        // per process.
        SmaatoManager.initSmaato(activity.getApplication());
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        /**
         * Both IDs default to 0 until set from the grid.
         */
        public Integer placement = 0;
        public Integer publisherId = 0;

        public GridParams() {
        }

        public GridParams(Integer publisherId, Integer placement) {
            this.publisherId = publisherId;
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            // For the defaults this gives "placement=0, publisherId=0".
            return "placement=" + placement + ", publisherId=" + publisherId;
        }
    }

}
