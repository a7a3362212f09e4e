/*
 * Turns inline-banner lifecycle callbacks from an adapter into events, passed to the inherited
 * logEvent with the configured O7EventLogger. Each event tied to an adapter carries P1, the
 * carrier from the adapter's context. Most also add P2 for the provider identifier, P3 for a
 * millisecond timing, P4 for the grid index and P5 for a reason or placement id. The grid index is
 * always stringified directly, so a negative index is sent as text such as "-1". No event sends a
 * DATA parameter.
 */
package com.ixtenix.inventory.events;

import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.events.enums.O7EventParamType;
import com.ixtenix.inventory.events.enums.O7EventType;
import com.ixtenix.inventory.interfaces.O7EventLogger;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.CarrierUtil;

public class InlineBannerEventHandler extends GameAdsBaseEventHandler {

    public InlineBannerEventHandler(O7EventLogger eventLogger) {
        super(eventLogger);
    }

    @Override
    public void fetchCalled(BaseAdapter adAdapter) {
        // No timing exists at request time, so P3 is omitted.
        super.logEvent(O7EventType.INLINE_REQUESTED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+""), getEventLogger());
    }

    @Override
    public void onAdLoadSuccessCalled(BaseAdapter adAdapter) {
        // P3 is the load duration reported by the adapter.
        super.logEvent(O7EventType.INLINE_LOADED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+""), getEventLogger());
    }

    @Override
    public void onWaterfallStarted() {
        // No adapter is involved, so the parameter set is empty.
        super.logEvent(O7EventType.INLINE_WATERFALL_STARTED, false, new O7EventParams(), getEventLogger());
    }

    @Override
    public void onAdShowSuccessCalled(BaseAdapter adAdapter) {
        // Logs two events with identical parameters; P3 is the stored time rather than the load
        // time, and P5 is the placement id.
        super.logEvent(O7EventType.INLINE_SHOW_ADS, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getStoredTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, adAdapter.getPlacementId()), getEventLogger());

        // Unlike the banner handler's paired show event, this one also passes false as the second
        // argument.
        super.logEvent(O7EventType.INLINE_SHOW_ADS_SHOW, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getStoredTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, adAdapter.getPlacementId()), getEventLogger());
    }

    @Override
    public void onAdShowFailCalled(BaseAdapter adAdapter, String reason) {
        // Appending "" turns a null reason into the text "null"; no P3 is sent on a show failure.
        super.logEvent(O7EventType.INLINE_SHOW_FAIL, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"")
                .addParam(O7EventParamType.P5, reason+""), getEventLogger());
    }

    @Override
    public void onAdLoadFailCalled(BaseAdapter adAdapter, O7LoadStatus reason) {
        // The reason enum is passed as-is rather than converted to a string.
        super.logEvent(O7EventType.INLINE_LOAD_FAIL, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getLoadTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, reason), getEventLogger());
    }

    @Override
    public void onAdClosedCalled(BaseAdapter adAdapter, boolean positive) {
        // The positive flag is not included; P3 is the show time.
        super.logEvent(O7EventType.INLINE_CLOSED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getShowTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+""), getEventLogger());
    }

    @Override
    public void onAdClickCalled(BaseAdapter adAdapter) {
        // Uses the same show-time P3 as closing; the placement id is stringified, so a null id
        // becomes "null".
        super.logEvent(O7EventType.INLINE_CLICKED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getShowTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, adAdapter.getPlacementId()+""), getEventLogger());
    }

    @Override
    public void onAdFetchStoppedCalled(BaseAdapter adAdapter, String reason) {
        // Only the carrier and the reason are sent; provider, timing and grid index are left out.
        super.logEvent(O7EventType.INLINE_FETCH_STOPPED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P5, reason+""), getEventLogger());
    }

    @Override
    public void onAdDiscardedCalled(BaseAdapter adAdapter, String reason) {
        // P3 is the stored time, matching the show events, and the reason is passed without
        // conversion.
        super.logEvent(O7EventType.INLINE_DISCARD, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier()).addParam(O7EventParamType.P3, adAdapter.getStoredTimeMs()+"")
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, reason), getEventLogger());
    }

    @Override
    public void onSkipped(BaseAdapter adAdapter, String reason) {
        // Carries no timing; a null reason is sent as "null".
        super.logEvent(O7EventType.INLINE_REQUEST_SKIPPED, false, new O7EventParams().addParam(O7EventParamType.P1, CarrierUtil.getCarrier(adAdapter.getApplicationContext())).addParam(O7EventParamType.P2, adAdapter.getAdProviderBEIdentifier())
                .addParam(O7EventParamType.P4, adAdapter.getGridIndex()+"").addParam(O7EventParamType.P5, reason+""), getEventLogger());
    }

}
