/*
 * isFiltered returns false for every input, while getReason still returns its fixed text.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public final class HbDataFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.HB_DATA_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        return false;
    }

    @Override
    public final String getReason() {
        return "hb-data-not-loaded";
    }
}
