/*
 * Declares the one call that turns an ad unit's config into the adapters its selector runs.
 */
package com.ixtenix.inventory.navidad.core.adapters;

import android.app.Activity;

import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.beans.PropertyChangeSupport;
import java.util.List;

/** Makes the adapters that an ad unit's selector runs, in the config's order. */
public interface AdAdapterRegistry {
    /**
     * AdAdapterRegistryImpl returns an empty list when the unit config has no entry under the
     * selector's id, and it leaves out any adapter config that no factory can build.
     */
    List<AdAdapter> getAdAdapters(NavidAdConfig.AdUnitConfig adUnitConfig, AdSelectors adSelector,
                                  TaskExecutorService taskExecutorService,
                                  PropertyChangeSupport propertyChangeSupport, Activity activity);
}
