/*
 * Shows banner ads through the IQzone SDK and forwards its AdEventsListener callbacks to
 * BannerAdapter. setup creates the banner view and attaches it to the activity, so it must run
 * before fetch. fetch applies GDPR flags and user data from IQZoneManager and starts the load.
 * getView hands the same view to the caller. Only click, load and load failure reach the base
 * class; the other callbacks are only logged.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iqzone.android.AdEventsListener;
import com.iqzone.android.IQzoneBannerView;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class IQZoneBannerAdapter extends BannerAdapter<IQZoneBannerAdapter.GridParams> implements AdEventsListener {

    private static final String TAG = Logger.createTag(IQZoneBannerAdapter.class);

    /**
     * Created in setup and returned by getView, so it is null until setup has run.
     */
    private IQzoneBannerView adView;

    public IQZoneBannerAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    /**
     * In test mode a fixed test id replaces the configured placement. getPlacementId does not
     * apply this switch and always returns the configured value.
     */
    private String getId(boolean isTest) {
        return isTest ? "M3krZzFMamVGVXdTWUVaclNoSmt1UWxuYVppMm1oQVlqUStHYWZJeW5uQTU5ZDJW" :
                getGridParams().placement;
    }

    @Override
    public void adClicked() {
        Logger.debug(TAG, "adClicked()");
        super.onAdClicked();
    }

    @Override
    public void adDismissed() {
        Logger.debug(TAG, "adDismissed");
    }

    @Override
    public void adFailedToLoad() {
        Logger.debug(TAG, "adFailedToLoad");
        // Every load failure is reported as no fill, since the callback carries no reason.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void adImpression() {
        Logger.debug(TAG, "adImpression");
    }

    @Override
    public void adLoaded() {
        Logger.debug(TAG, "adLoaded");
        super.onAdLoadSuccess();
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        // GDPR flags are recomputed and applied on every fetch, before loadAd, so each request
        // carries the current values.
        adView.setGDPRApplies(IQZoneManager.checkGDPRCountry(this), IQZoneManager.checkGDPRConsent(this));
        // Chooses the test or configured id from the current test mode and reports results through
        // this adapter's listener methods.
        adView.loadAd(getId(isTestMode()), 0, this, IQZoneManager.getUserData(this));
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);

        Logger.debug(TAG, "setup()");
        adView = new IQzoneBannerView(activity);
        adView.onAttached(activity);
    }

    @Override
    public void videoCompleted(boolean b) {
        Logger.debug(TAG, "videoCompleted, b=%s", b);
    }

    @Override
    public void videoStarted() {
        Logger.debug(TAG, "videoStarted");
    }

    /**
     * Placement-only params, rendered by getParams as "placement=" plus the value.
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
