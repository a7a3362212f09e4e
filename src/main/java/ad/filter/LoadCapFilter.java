/*
 * Filters an adapter whose load count has reached its load cap.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public final class LoadCapFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.HAS_CAP;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        // A zero or negative count or cap turns the check off: loadCap 3 filters at loadCount 3,
        // while loadCap 0 never filters.
        if (adInfo.loadCount > 0 && adInfo.loadCap > 0) {
            return adInfo.loadCount >= adInfo.loadCap;
        }
        return false;
    }

    @Override
    public final String getReason() {
        return "load-cap-reached";
    }
}
