/*
 * Builds an adapter's filter list by matching each name in its config against enum constant names;
 * only three names make a filter, and the IBA filter alone needs the app services.
 */
package com.ixtenix.inventory.navidad.core.factories;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.CapAdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.IbaAdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.StorageFilter;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.ArrayList;
import java.util.List;

/** The filters that an adapter config names ("fLs", by name: HAS_CAP...); names it does not know add none. */
public class AdAdapterFilterFactory {

    public List<AdapterFilter> createInstanceList(NavidAdConfig.AdAdapterConfig config, AppServices appServices) {
        List<AdapterFilter> filters = new ArrayList<>();
        // A null config or filter list gives an empty mutable list, not null.
        if (config == null || config.getFilterList() == null) {
            return filters;
        }
        // List order and duplicates are kept, so a name listed twice adds two filters; matching is
        // case-sensitive against the upper-case constant names.
        for (String id : config.getFilterList()) {
            if (AdapterFilters.HAS_CAP.name().equals(id)) {
                filters.add(new CapAdapterFilter());
            } else if (AdapterFilters.STORAGE_FILTER.name().equals(id)) {
                filters.add(new StorageFilter());
            } else if (AdapterFilters.IBA_FILTER.name().equals(id)) {
                filters.add(new IbaAdapterFilter(appServices));
            }
        }
        return filters;
    }
}
