/*
 * Turns banner shown-time reports into stored state updates. It recomputes the result's state from
 * the new interval, then hands the result to the base processor, which works with the injected
 * storage controller, and logs the provider and the resulting state.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.BaseAdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import javax.inject.Inject;

public class DefaultBannerAdUnitResultProcessor extends BaseAdUnitResultProcessor<DefaultBannerAdUnitResult>
        implements BannerAdUnitResultProcessor {

    @Inject
    public DefaultBannerAdUnitResultProcessor(AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
        super(adStorageController);
    }

    @Override
    public void updateShownTimeInterval(DefaultBannerAdUnitResult adUnitResult, long shownTimeInterval) {
        adUnitResult.updateShownTimeInterval(shownTimeInterval);
        // The state must be recomputed before this call, so that the base processor sees the new
        // DISPLAYED, ENDING or COMPLETED value and not the previous one.
        onUpdateAdUnitResult(adUnitResult);

        LOGGER.debug("Update shown time of {} with shownTime {} and new state {}.", adUnitResult.getAdAdapter().getAdProviderId(),
                shownTimeInterval, adUnitResult.getState());
    }
}
