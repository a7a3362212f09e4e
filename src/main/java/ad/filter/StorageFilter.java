/*
 * Filters an adapter once storedCount reaches storageLimit; for example, a limit of 1 filters as
 * soon as one item is stored.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public final class StorageFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.STORAGE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        return adInfo.storedCount >= adInfo.storageLimit;
    }

    @Override
    public final String getReason() {
        return "already-in-storage";
    }
}
