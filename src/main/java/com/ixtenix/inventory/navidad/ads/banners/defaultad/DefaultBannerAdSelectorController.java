/*
 * Selects default banner ads by reusing the base selector controller. The constructor passes every
 * injected dependency to the base class unchanged. The controller reports the default banner unit
 * type, and update routes storage observer notifications: a client lifecycle resume goes to the
 * base handling, and a change in an ad unit result's state starts a selection right away.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;

import java.beans.PropertyChangeSupport;
import java.util.Observable;

import javax.inject.Inject;

public class DefaultBannerAdSelectorController extends BaseAdSelectorController<DefaultBannerAdUnitResult> {
    @Inject
    public DefaultBannerAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                             AdSelectorRegistry adSelectorRegistry,
                                             AdStorageController<DefaultBannerAdUnitResult> adStorageController,
                                             TaskExecutorService takeSelectorControllerTaskExecutorService,
                                             TaskExecutorService defaultTaskExecutorService,
                                             AppServices appServices, O7AdsNavidadNotifier notifier,
                                             ComponentRunningController componentRunningController,
                                             PropertyChangeSupport propertyChangeSupport) {
        // The argument order must match the base constructor, because the two TaskExecutorService
        // parameters share a type and only their position tells them apart.
        super(adAdapterRegistry, adSelectorRegistry, adStorageController,
                takeSelectorControllerTaskExecutorService, defaultTaskExecutorService,
                appServices, notifier, componentRunningController, propertyChangeSupport);
    }

    @Override
    protected AdUnits getControllerAdUnitType() {
        // The fixed unit type is what separates this controller from selectors of other ad units
        // built on the same base class.
        return AdUnits.DEFAULT_BANNER;
    }

    @Override
    public void update(Observable o, Object arg) {
        LOGGER.debug("update() - Entry");
        // An argument that is not an AdObserverActions value is ignored, and that includes null,
        // since instanceof is false for null; only the entry and exit logs run.
        if (arg instanceof AdObserverActions) {
            switch ((AdObserverActions) arg) {
                case CLIENT_LIFECYCLE_RESUME:
                    // Only the resume action is handed to the base update; the base class decides
                    // what a resume does.
                    super.update(o, arg);
                    break;
                case AD_UNIT_RESULT_STATE_CHANGED:
                    // A result state change starts selection directly and skips the base update.
                    // Any action other than these two matches no case and does nothing.
                    startSelectionInternally();
            }
        }
        LOGGER.debug("update() - Exit");
    }
}
