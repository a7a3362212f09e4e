/*
 * Turns banner ad lifecycle callbacks from an adapter into events, passed to the base handler's
 * logEvent with the configured O7EventLogger. Most events share one parameter layout: P1 is the
 * carrier from the adapter's context, P2 the provider's backend identifier, P3 a millisecond
 * timing, P4 the grid index, P5 a reason and DATA the adapter's event data. Several inherited
 * callbacks are overridden with empty bodies, so those lifecycle stages produce no banner event.
 */
package com.ixtenix.inventory.events;

import com.ixtenix.inventory.adapters.BannerAdapter;
import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.events.enums.O7EventParamType;
import com.ixtenix.inventory.events.enums.O7EventType;
import com.ixtenix.inventory.interfaces.O7EventLogger;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.CarrierUtil;

public class BannerEventHandler extends BaseEventHandler {

    public BannerEventHandler(O7EventLogger eventLogger) {
        super(eventLogger);
    }

    /**
     * Maps generic load statuses to banner-specific ones: NO_FILL and TIMEOUT have their own
     * banner values, and any other status becomes BANNER_OTHER.
     */
    private O7LoadStatus getBannerFailReason(O7LoadStatus status) {
        switch (status) {
            case NO_FILL:
                return O7LoadStatus.BANNER_NO_FILL;
            case TIMEOUT:
                return O7LoadStatus.BANNER_TIMEOUT;
            default:
                return O7LoadStatus.BANNER_OTHER;
        }
    }

    /**
     * A negative index yields null rather than a string, so P4 carries no number; index 3 yields
     * "3".
     */
    private String getGridIndexString(int gridIndex) {
        return (gridIndex >= 0) ? gridIndex + "" : null;
    }

    @Override
    public void fetchCalled(BaseAdapter adAdapter) {
        // Logged when a banner request starts; no timing is known yet, so P3 is left out.
        super.logEvent(O7EventType.BANNER_REQUESTED_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P4, getGridIndexString(adAdapter
                .getGridIndex())).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());
    }

    /**
     * Empty, so a VPAID failure produces no banner event.
     */
    @Override
    public void onVpaidFailedCalled(BaseAdapter adAdapter) {
    }

    @Override
    public void showCalled(BaseAdapter adAdapter) {

        // Computed once so both shown events report the same time since loading.
        String timeSinceLoadedMs = adAdapter.getTimeSinceLoadedMs() + "";
        super.logEvent(O7EventType.BANNER_SHOWN_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P4, getGridIndexString(adAdapter
                .getGridIndex())).addParam(O7EventParamType.P3, timeSinceLoadedMs).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());

        // Same parameters as the event above, but the second argument is true, where every other
        // event in this handler passes false.
        super.logEvent(O7EventType.BANNER_SHOWN_ADS_SHOW, true, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P4, getGridIndexString(adAdapter
                .getGridIndex())).addParam(O7EventParamType.P3, timeSinceLoadedMs).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());
    }

    /**
     * Show success, show failure and close log nothing for banners; only showCalled records a
     * show.
     */
    @Override
    public void onAdShowSuccessCalled(BaseAdapter adAdapter) {
    }

    @Override
    public void onAdShowFailCalled(BaseAdapter adAdapter) {
    }

    @Override
    public void onAdClosedCalled(BaseAdapter adAdapter, boolean eventPositive) {
    }

    @Override
    public void onAdClickCalled(BaseAdapter adAdapter) {
        // P3 here is the load time, not the time since loading that showCalled reports.
        super.logEvent(O7EventType.BANNER_CLICKED_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs() + "")
                .addParam(O7EventParamType.P4, getGridIndexString(adAdapter.getGridIndex())).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());
    }

    @Override
    public void timeoutCalled(BaseAdapter adAdapter) {
        // Shares BANNER_LOAD_FAILED_ADS with onAdLoadFailCalled; this one sets P5 to TIMEOUT and
        // sends no DATA.
        super.logEvent(O7EventType.BANNER_LOAD_FAILED_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs() + "")
                .addParam(O7EventParamType.P4, getGridIndexString(adAdapter.getGridIndex())).addParam(O7EventParamType.P5, O7LoadStatus.TIMEOUT), getEventLogger());
    }

    @Override
    public void onAdLoadSuccessCalled(BaseAdapter adAdapter) {
        super.logEvent(O7EventType.BANNER_LOADED_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs() + "")
                .addParam(O7EventParamType.P4, getGridIndexString(adAdapter.getGridIndex())).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());
    }

    @Override
    public void onAdLoadFailCalled(BaseAdapter adAdapter, O7LoadStatus reason) {
        // P5 carries the status as passed in, so a timeout reported here and one reported through
        // timeoutCalled look alike apart from DATA.
        super.logEvent(O7EventType.BANNER_LOAD_FAILED_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs() + "")
                .addParam(O7EventParamType.P4, getGridIndexString(adAdapter.getGridIndex())).addParam(O7EventParamType.P5, reason).addParam(O7EventParamType.DATA, adAdapter.getEventAdData()), getEventLogger());
    }

    /**
     * Not an override: it takes a BannerAdapter for its shown time and omits carrier and grid
     * index.
     */
    public void onBannerDisplayed(BannerAdapter adAdapter) {
        super.logEvent(O7EventType.BANNER_ADS_DISPLAYED, false, new O7EventParams().addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getShownTime() + ""), getEventLogger());
    }

    public void onBannerHidden(BannerAdapter adAdapter, String bannerSlotId) {
        // DATA holds the caller's slot id instead of the adapter's event data.
        super.logEvent(O7EventType.BANNER_ADS_HIDDEN, false, new O7EventParams().addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getShownTime() + "").addParam(O7EventParamType.DATA, bannerSlotId),
                getEventLogger());
    }

    @Override
    public void onSkipped(BaseAdapter adAdapter, String reason) {
        // P5 carries the skip reason string; no timing or DATA is sent.
        super.logEvent(O7EventType.BANNER_REQUEST_SKIPPED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P4, getGridIndexString(adAdapter
                .getGridIndex())).addParam(O7EventParamType.P5, reason), getEventLogger());
    }

    @Override
    public void onWaterfallStarted() {
        // Sent with empty parameters, since no adapter is involved.
        super.logEvent(O7EventType.BANNER_WATERFALL_STARTED, false, new O7EventParams(), getEventLogger());
    }
}
