package com.ixtenix.inventory.navidad.core.adapters.filters;

import com.ixtenix.inventory.navidad.core.adapters.filters.context.AdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public class StorageFilter implements AdapterFilter {

	public static final String REASON = "already-in-storage";

	@Override
	public AdapterFilters getAdapterFilterType() {
		return AdapterFilters.STORAGE_FILTER;
	}

	@Override
	public String getFilterReason() {
		return REASON;

	}

	@Override
	public boolean isFiltered(AdapterFilterContext adapterFilterContext) {
		// Filters once the count reaches the cap, so a cap of zero or less filters every adapter.
		return adapterFilterContext.getStorageCount() >= adapterFilterContext.getStorageCap();
	}

}
