/*
 * Holds one banner adapter's result and derives its display state from how long the banner has
 * been shown. The adapter supplies two thresholds, and updateShownTimeInterval compares the shown
 * time against them in order to set DISPLAYED, ENDING or COMPLETED.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

public class DefaultBannerAdUnitResult extends AdUnitResult<BannerAdAdapter> {
    /**
     * Starts at zero and holds the most recent shown time passed in. Nothing in this class reads
     * it back.
     */
    private long shownTimeInterval = 0;

    public DefaultBannerAdUnitResult(BannerAdAdapter adAdapter, int requestIndex) {
        super(adAdapter, requestIndex);
    }

    public long getCompletedTimeIntervalMillis() {
        return adAdapter.getCompletedTimeIntervalMillis();
    }

    public long getEndingTimeIntervalMillis() {
        return adAdapter.getEndingTimeIntervalMillis();
    }

    @Override
    public void updateShownTimeInterval(long shownTimeInterval) {
        this.shownTimeInterval = shownTimeInterval;

        AdUnitResultStates state;
        // The thresholds are checked in order. With an ending threshold of 25000 and a completed
        // threshold of 30000, a shown time of 10000 gives DISPLAYED, 27000 gives ENDING, and 30000
        // or more gives COMPLETED. If the ending threshold is not below the completed one, ENDING
        // is never chosen.
        if (shownTimeInterval < getEndingTimeIntervalMillis()) {
            state = AdUnitResultStates.DISPLAYED;
        } else if (shownTimeInterval < getCompletedTimeIntervalMillis()) {
            state = AdUnitResultStates.ENDING;
        } else {
            state = AdUnitResultStates.COMPLETED;
        }

        setState(state);
    }

}
