package com.ixtenix.inventory.navidad.adapters.offline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.offline.payloads.OfflinePayloadData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner adapter for offline ads. Displays the offline banner bitmap provided by
 * {@link com.ixtenix.inventory.navidad.AppServices#getAppContextService()} in an {@link ImageView}.
 * The storage cap is fixed to one.
 */
public class OfflineBannerAdapter extends BannerBaseAdAdapter {

    /**
     * Banner size in density-independent pixels. getView multiplies these by the display density
     * to get real pixels.
     */
    private final int BANNER_WIDTH = 320;
    private final int BANNER_HEIGHT = 50;

    private OfflinePayloadData adapterPayload;
    private ImageView adView;

    public OfflineBannerAdapter(String adProviderId,
                                String sdkId,
                                boolean isIba,
                                int adapterLoadTimeoutSecs,
                                int adapterReloadIntervalSecs,
                                int adapterRefreshIntervalSecs,
                                Map<String, Object> payloadMap,
                                List<AdapterFilter> filters,
                                AppServices appServices,
                                TaskExecutorService taskExecutorService,
                                AdAdapterErrorMapper errorMapper,
                                AdAdapterCallbackDispatcher adapterCallbacks) {
        super(adProviderId,
                sdkId,
                isIba,
                adapterLoadTimeoutSecs,
                adapterReloadIntervalSecs,
                adapterRefreshIntervalSecs,
                filters,
                appServices,
                taskExecutorService,
                errorMapper,
                adapterCallbacks);

        // The payload is parsed from the config ext map passed in by the factory.
        adapterPayload = getRemoteConfigService().parseMapToClass(payloadMap, OfflinePayloadData.class);
        this.setOffline(true);
    }

    /**
     * Creates the offline ad ImageView with banner layout parameters and the bitmap image.
     * Clicking the view reports an ad click.
     *
     * @param activity The activity context used for creating image view
     * @param bitmap   The bitmap image which will be displayed to the user
     * @return image view containing offline bitmap image
     */
    private ImageView getView(Activity activity, Bitmap bitmap) {
        // The field is assigned here as well as returned, so the last view built is the one
        // getAdView hands out.
        adView = new ImageView(activity);
        // CENTER_CROP fills the whole banner box. A bitmap whose aspect ratio differs from 320:50
        // loses its edges instead of showing empty bars.
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // size the view to the banner dimensions in pixels
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float scaleFactor = metrics.density;
        // The cast truncates. At density 2.0 the view is 640x100 px, and at 1.33 the width is
        // 425.6, which becomes 425.
        int width = (int) (BANNER_WIDTH * scaleFactor);
        int height = (int) (BANNER_HEIGHT * scaleFactor);
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(width, height);
        adView.setLayoutParams(params);
        adView.setOnClickListener(view -> invokeAdClicked());
        adView.setImageBitmap(bitmap);
        adView.invalidate();

        return adView;
    }

    @Override
    public int getEcpm() {
        return -1;
    }

    @Override
    public boolean isOfflineAd() {
        return true;
    }

    @Override
    protected View getAdView() {

        LOGGER.debug("getAd() - Entry");
        // The shown event is reported on every call, before the view is returned. After cleanup,
        // or when no load has succeeded, the returned view is null.
        invokeAdShown();
        LOGGER.debug("getAd() - Exit");
        return adView;
    }

    @Override
    protected void cleanupAdapter() {

        LOGGER.debug("cleanup() - cleanupAdapter");
        // Dropping the reference releases the ImageView, which holds the activity and bitmap.
        // getAdView returns null until loadAd builds a new view.
        adView = null;
        LOGGER.debug("cleanup() - Exit");
    }

    /**
     * Gets the offline banner {@link Bitmap} from the app context service and creates the
     * ImageView showing it.
     *
     * @param activity The activity used for creating the banner view
     */
    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // Base-class load handling runs first, so it also happens for loads that then fail.
        super.loadAd(activity);

        Bitmap adBitmapImage =appServices.getAppContextService().getOfflineBannerBitmapImage();

        // The bitmap is checked before the activity, so when both are null the bitmap message is
        // reported. On either failure adView keeps its previous value and invokeAdLoaded is not
        // called.
        if (adBitmapImage == null) {

            invokeAdLoadFailed(null, "Provided offline Banner Bitmap is null");
            return;
        } else if (activity == null) {

            invokeAdLoadFailed(null, "Provided context for offline banner is null");
            return;
        }

        // The view must exist before invokeAdLoaded, so anything reacting to the load can fetch it
        // through getAdView.
        adView = getView(activity, adBitmapImage);

        invokeAdLoaded();
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public List<AdUnitResultStates> getStorageLoadedStates() {
        return new ArrayList<>();
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        // The storage cap is fixed at one for this adapter.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .loadCount(numOfFetchCalls.get())
                .storageCount(getStorageCount())
                .storageCap(1)
                .build();
    }
}
