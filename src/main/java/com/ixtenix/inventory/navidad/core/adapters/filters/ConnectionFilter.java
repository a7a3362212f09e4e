/*
 * Filters out every adapter while the app reports no connectivity, ignores the filter context
 * entirely, and reports a fixed reason.
 */
package com.ixtenix.inventory.navidad.core.adapters.filters;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.AdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public class ConnectionFilter implements AdapterFilter {

	public static final String REASON = "no-connection";
	private AppServices appServices;

	public ConnectionFilter(AppServices appServices) {
		this.appServices = appServices;
	}

	@Override
	public AdapterFilters getAdapterFilterType() {
		return AdapterFilters.CONNECTION_FILTER;
	}

	@Override
	public String getFilterReason() {
		return REASON;

	}

	@Override
	public boolean isFiltered(AdapterFilterContext adapterFilterContext) {
		// The result depends only on the shared app context service, so at the moment of the check
		// every adapter is either filtered or passed.
		return !appServices.getAppContextService().hasConnectivity();
	}

}
