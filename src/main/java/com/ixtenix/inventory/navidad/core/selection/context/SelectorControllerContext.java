package com.ixtenix.inventory.navidad.core.selection.context;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

/** One selection of an ad unit: its id, and the load callback that its selectors report to. */
public class SelectorControllerContext {
    private final AdUnits adUnit;
    private final O7AdsLoadCallback o7AdsLoadCallback;
    private final long selectionId;

    private SelectorControllerContext(AdUnits adUnit, O7AdsLoadCallback o7AdsLoadCallback, long selectionId) {
        this.adUnit = adUnit;
        this.o7AdsLoadCallback = o7AdsLoadCallback;
        this.selectionId = selectionId;
    }

    public long getSelectionId() {
        return selectionId;
    }

    /** Tells the load callback, on the main thread, that the ad unit has an ad. */
    public void dispatchAdLoaded(TaskExecutorService taskExecutorService) {
        if (o7AdsLoadCallback != null) {
            taskExecutorService.executeTaskOnMainThread(() -> o7AdsLoadCallback.onAdLoaded(adUnit));
        }
    }

    public static class SelectorControllerContextBuilder {
        private final AdUnits adUnit;
        private final O7AdsLoadCallback o7AdsLoadCallback;
        private final long selectionId;

        public SelectorControllerContextBuilder(AdUnits adUnit, O7AdsLoadCallback o7AdsLoadCallback, long selectionId) {
            this.adUnit = adUnit;
            this.o7AdsLoadCallback = o7AdsLoadCallback;
            this.selectionId = selectionId;
        }

        public SelectorControllerContext build() {
            return new SelectorControllerContext(adUnit, o7AdsLoadCallback, selectionId);
        }
    }
}
