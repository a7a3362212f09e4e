/*
 * Turns each adapter lifecycle callback into interstitial events sent through logEvent with the
 * handler's logger. Most events carry the same parameter slots: P1 is the carrier from the
 * adapter's context, P2 the provider identifier, P4 the grid index, and DATA the adapter's event
 * data. P3 and P5 change per event and hold a load or show time, a status, a placement id or a
 * reason. A successful show logs two events, and the vpaid-failure and show callbacks log nothing.
 */
package com.ixtenix.inventory.events;

import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.events.enums.O7EventParamType;
import com.ixtenix.inventory.events.enums.O7EventType;
import com.ixtenix.inventory.interfaces.O7EventLogger;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.CarrierUtil;

public class NonRewardedEventHandler extends BaseEventHandler {

    public NonRewardedEventHandler(O7EventLogger eventLogger) {
        super(eventLogger);
    }

    @Override
    public void fetchCalled(BaseAdapter baseAdapter) {
        // The request event has no timing or status, so it leaves P3 and P5 unset.
        logEvent(O7EventType.INTERSTITIAL_REQUESTED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onWaterfallStarted() {
        logEvent(O7EventType.INTERSTITIAL_WATERFALL_STARTED, false, new O7EventParams(), getEventLogger());
    }

    @Override
    public void onAdLoadFailCalled(BaseAdapter baseAdapter, O7LoadStatus loadStatus) {
        // P3 is the load time in milliseconds. P5 is the status object itself, while timeoutCalled
        // passes its string form.
        logEvent(O7EventType.INTERSTITIAL_LOAD_FAILED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P3, String.valueOf(baseAdapter.getLoadTimeMs()))
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.P5, loadStatus)
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onAdLoadSuccessCalled(BaseAdapter baseAdapter) {
        logEvent(O7EventType.INTERSTITIAL_LOADED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P3, String.valueOf(baseAdapter.getLoadTimeMs()))
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onAdShowSuccessCalled(BaseAdapter baseAdapter) {
        logEvent(O7EventType.INTERSTITIAL_SHOWN, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.P5, baseAdapter.getPlacementId())
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
        // Same parameters as the event above, but it is logged with the boolean flag set to true,
        // which no other event here does.
        logEvent(O7EventType.INTERSTITIAL_SHOWN_ADS_SHOW, true, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.P5, baseAdapter.getPlacementId())
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onAdShowFailCalled(BaseAdapter baseAdapter) {
        logEvent(O7EventType.INTERSTITIAL_FAILED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onAdClickCalled(BaseAdapter baseAdapter) {
        // Clicks and closes use the show time for P3 instead of the load time.
        logEvent(O7EventType.INTERSTITIAL_CLICKED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P3, String.valueOf(baseAdapter.getShowTimeMs()))
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    @Override
    public void onSkipped(BaseAdapter baseAdapter, String reason) {
        // The reason goes in P5, and this event carries no DATA parameter.
        logEvent(O7EventType.INTERSTITIAL_REQUEST_SKIPPED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.P5, reason)
                , getEventLogger());
    }

    @Override
    public void onAdClosedCalled(BaseAdapter baseAdapter, boolean hasRewardIncentive) {
        // The reward flag is not logged, and neither is DATA.
        logEvent(O7EventType.INTERSTITIAL_CLOSED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P3, String.valueOf(baseAdapter.getShowTimeMs()))
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                , getEventLogger());
    }

    /**
     * Produces the same INTERSTITIAL_LOAD_FAILED event as onAdLoadFailCalled, with TIMEOUT filled
     * in as the status.
     */
    @Override
    public void timeoutCalled(BaseAdapter baseAdapter) {
        logEvent(O7EventType.INTERSTITIAL_LOAD_FAILED, false, new O7EventParams()
                .addParam(O7EventParamType.P1, CarrierUtil.getCarrier(baseAdapter.getApplicationContext()))
                .addParam(O7EventParamType.P2, baseAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P3, String.valueOf(baseAdapter.getLoadTimeMs()))
                .addParam(O7EventParamType.P4, getGridIndexString(baseAdapter.getGridIndex()))
                .addParam(O7EventParamType.P5, O7LoadStatus.TIMEOUT.toString())
                .addParam(O7EventParamType.DATA, baseAdapter.getEventAdData())
                , getEventLogger());
    }

    /**
     * Returns the index as text, or null for a negative index, e.g. 3 gives "3" and -1 gives null.
     */
    private String getGridIndexString(int gridIndex) {
        return gridIndex>=0 ? gridIndex+"" : null;
    }

    /**
     * Overrides with an empty body, so this callback logs nothing instead of throwing as
     * GameAdsBaseEventHandler does.
     */
    @Override
    public void onVpaidFailedCalled(BaseAdapter baseAdapter) {
        // Not logged
    }

    @Override
    public void showCalled(BaseAdapter baseAdapter) {
        // Not logged
    }
}
