/*
 * Narrows the event-handler contract for game ads. The older one-argument timeout and show-failure
 * callbacks are routed into their newer forms, and every other callback is left abstract for
 * subclasses. Two further deprecated callbacks throw UnsupportedOperationException, so subclasses
 * must not rely on them.
 */
package com.ixtenix.inventory.events;

import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.interfaces.O7EventLogger;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public abstract class GameAdsBaseEventHandler extends BaseEventHandler {

    public GameAdsBaseEventHandler(O7EventLogger eventLogger) {
        super(eventLogger);
    }

    /**
     * A timeout is reported as a load failure with status TIMEOUT, so subclasses only handle it in
     * onAdLoadFailCalled.
     */
    @Override
    @Deprecated
    public void timeoutCalled(BaseAdapter baseAdapter) {
        onAdLoadFailCalled(baseAdapter, O7LoadStatus.TIMEOUT);
    }

    /**
     * Forwards to the two-argument form with the fixed status "unknown", since this form carries
     * no reason.
     */
    @Override
    @Deprecated
    public void onAdShowFailCalled(BaseAdapter baseAdapter) {
        onAdShowFailCalled(baseAdapter, "unknown");
    }

    /**
     * Declared here rather than inherited, so only subclasses of this class are required to
     * provide it.
     */
    public abstract void onAdFetchStoppedCalled(BaseAdapter baseAdapter, String networkError);

    @Override
    public abstract void fetchCalled(BaseAdapter baseAdapter);

    @Override
    public abstract void onWaterfallStarted();

    @Override
    public abstract void onAdLoadFailCalled(BaseAdapter baseAdapter, O7LoadStatus loadStatus);

    @Override
    public abstract void onAdLoadSuccessCalled(BaseAdapter baseAdapter);

    @Override
    public abstract void onAdShowSuccessCalled(BaseAdapter baseAdapter);

    public abstract void onAdShowFailCalled(BaseAdapter baseAdapter, String status);

    @Override
    public abstract void onAdClickCalled(BaseAdapter baseAdapter);

    @Override
    public abstract void onSkipped(BaseAdapter baseAdapter, String reason);

    @Override
    public abstract void onAdClosedCalled(BaseAdapter baseAdapter, boolean hasRewardIncentive);

    public abstract void onAdDiscardedCalled(BaseAdapter baseAdapter, String reason);

    /*
     * Deprecated events
     */

    @Override
    @Deprecated
    public void onVpaidFailedCalled(BaseAdapter baseAdapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void showCalled(BaseAdapter baseAdapter) {
        throw new UnsupportedOperationException();
    }
}
