/*
 * Builds an AdMob banner view on each fetch, picks its size from the device and screen height, and
 * loads it through AdMob mediation. The listener attached in fetch turns SDK events into
 * base-class load, failure and click calls. The request gets consent and targeting settings from
 * AdmobManager and AdmobMediationManager before it is built. getView and getWidth read state that
 * fetch sets (mAdview and isSmartBanner), so their results reflect the most recent fetch. setup
 * initialises AdmobManager with the application context.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class AdmobMediationBannerAdapter extends BannerAdapter<AdmobMediationBannerAdapter.GridParams> {

    private static final String TAG = Logger.createTag(AdmobMediationBannerAdapter.class);
    @SuppressWarnings("FieldCanBeLocal")
    private static volatile String DEVICE_ID;
    private boolean isSmartBanner = false;
    private AdView mAdview;

    public AdmobMediationBannerAdapter(Context ctx, String id, O7AdType adType) {
        super(ctx, id, adType);
    }

    private boolean isContextual() {
        return !isIBAMode();
    }

    /**
     * Converts the pixel height to dp by dividing by density; e.g. 1920 px at density 3.0 gives
     * 640 dp, which lies in the open range (400, 720) and returns true, while exactly 400 or 720
     * dp returns false.
     */
    private boolean isHeightLowerThan720DpAngHigherThan400Dp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        Logger.debug(TAG, "screen height in dp = %s", dpHeight);

        return dpHeight < 720 && dpHeight > 400;
    }

    @Override
    public void fetch(final Activity activity) {

        // Smart banners are chosen only on non-tablets whose height is strictly between 400 and
        // 720 dp and when the base class enables them; the result is stored because getWidth reads
        // it after fetch.
        isSmartBanner = !isTablet() && isHeightLowerThan720DpAngHigherThan400Dp(activity) && isSmartBannerEnabled();

        mAdview = new AdView(activity);
        mAdview.setAdUnitId(getGridParams().placement);
        // Tablets always get a leaderboard; isSmartBanner is already false for them.
        mAdview.setAdSize(
                isTablet() ? AdSize.LEADERBOARD : (isSmartBanner ? AdSize.SMART_BANNER : AdSize.BANNER));
        mAdview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.debug(TAG, "onAdClosed()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.debug(TAG, "errorCode: %s", errorCode);

                // Every error code is reported as the same NO_FILL status.
                AdmobMediationBannerAdapter.super.onAdLoadFailed(O7LoadStatus.NO_FILL);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.debug(TAG, "onAdLeftApplication()");

                // leaving the app is reported as a click
                AdmobMediationBannerAdapter.super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug(TAG, "onAdLoaded()");

                // The field is read at callback time rather than captured, so it holds whatever
                // view the latest fetch created.
                if (null != mAdview) {
                    Logger.debug(TAG, "Mediation adapter class name = %s",
                            mAdview.getMediationAdapterClassName());
                }

                AdmobMediationBannerAdapter.super.onAdLoadSuccess();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.debug(TAG, "onAdOpened()");
            }
        });

        Bundle extras = new Bundle();

        AdRequest.Builder builder = new AdRequest.Builder();

        // These calls run before the extras bundle is wrapped in AdMobExtras below, so any values
        // they put into it travel with the request.
        AdmobManager.setIBA(this, builder, extras, getCoppaDynamic());
        AdmobMediationManager.setIBAForAdmobMediationAdapters(this, builder, activity);

        builder.addNetworkExtras(new AdMobExtras(extras));

        if (isTestMode()) {
            // tag the device as a test device
            AdmobManager.addTestDeviceId(builder);
        }
        final AdRequest adRequest = builder.build();

        mAdview.loadAd(adRequest);
    }

    @Override
    public String getPlacementId() {
        // In test mode an empty placement id is reported instead of the configured one.
        return isTestMode() ? "" : getGridParams().placement;
    }

    @Override
    public View getView() {
        return mAdview;
    }

    @Override
    public int getWidth() {
        // Before any fetch, isSmartBanner is false and the base width is returned.
        return isSmartBanner ? SMART_BANNER_WIDTH : super.getWidth();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        AdmobManager.init(activity.getApplicationContext());
    }

    @Override
    public boolean skipRequest() {
        // A request is skipped only when the adapter is outside IBA mode and the IBA filters pass.
        return isContextual() && isIBAFiltersPassed();
    }

    /**
     * placement is the ad unit id set on the view in fetch, and getParams renders it as
     * placement=<value>.
     */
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
}
