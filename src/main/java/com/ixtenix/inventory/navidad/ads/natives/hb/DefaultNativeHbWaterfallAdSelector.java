/*
 * Adapts the shared BrareRo waterfall selector to native ads. It wraps the selected waterfall or
 * RTB adapter in a native result and reports its own selector type. It also looks up a single
 * preloaded RTB adapter in the RTB storage controller inherited from the base class.
 */
package com.ixtenix.inventory.navidad.ads.natives.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.ads.natives.NativeAdAdapter;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseBrareRoWaterfallAdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

public class DefaultNativeHbWaterfallAdSelector extends BaseBrareRoWaterfallAdSelector<DefaultNativeAdUnitResult, NativeAdAdapter> {

    public DefaultNativeHbWaterfallAdSelector(AdStorageController<DefaultNativeAdUnitResult> adStorageController,
                                              TaskExecutorService taskExecutorService,
                                              int maxRequeuedAdapters) {
        super(adStorageController, taskExecutorService, maxRequeuedAdapters);
    }

    @Override
    protected DefaultNativeAdUnitResult createAdUnitResult(NativeAdAdapter selectedWaterfallOrRtbAdAdapter) {
        // Native results carry 0 as their value rather than the adapter's eCPM.
        return new DefaultNativeAdUnitResult(selectedWaterfallOrRtbAdAdapter, 0);
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.NATIVE_BRARERO;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // A null comparator is passed to the storage. Null is returned both when storage has no
        // result and when the stored adapter is not an RTB adapter, so callers cannot tell these
        // two cases apart.
        DefaultNativeAdUnitResult rtbAdUnitResult = getRtbAdStorageController().retrieveAdResult(null);
        if (rtbAdUnitResult == null) {
            return null;
        }

        if (!(rtbAdUnitResult.getAdAdapter() instanceof RtbAdAdapter)) {
            return null;
        }

        return (RtbAdAdapter) rtbAdUnitResult.getAdAdapter();
    }
}
