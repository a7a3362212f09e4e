/*
 * Filters out an adapter once its load count has reached a positive maximum cap, and reports a
 * fixed reason string when it does.
 */
package com.ixtenix.inventory.navidad.core.adapters.filters;

import com.ixtenix.inventory.navidad.core.adapters.filters.context.AdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public class CapAdapterFilter implements AdapterFilter {

	private static final String REASON = "load-cap-reached";

	@Override
	public AdapterFilters getAdapterFilterType() {
		return AdapterFilters.HAS_CAP;
	}

	@Override
	public String getFilterReason() {
		return REASON;
	}

	@Override
	public boolean isFiltered(AdapterFilterContext adapterFilterContext) {
		// Both values must be positive, so a load count or cap of 0 or -1 never filters. For
		// example, load 3 with cap 3 is filtered, and load 2 with cap 3 is not.
		return adapterFilterContext.getLoadCount() > 0 && adapterFilterContext.getMaxCap() > 0
				&& adapterFilterContext.getLoadCount() >= adapterFilterContext.getMaxCap();
	}

}
