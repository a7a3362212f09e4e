package com.ixtenix.inventory.navidad.core.adapters.filters;

import com.ixtenix.inventory.navidad.core.adapters.filters.context.AdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

/** A rule that keeps an adapter from loading; its reason is reported with the filtered request. */
public interface AdapterFilter {
    AdapterFilters getAdapterFilterType();

    String getFilterReason();

    boolean isFiltered(AdapterFilterContext adapterFilterContext);
}
