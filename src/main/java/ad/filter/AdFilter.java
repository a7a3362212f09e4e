package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

// Decides whether an adapter is filtered out; getReason() describes the verdict.
public interface AdFilter
{
    AdapterFilters getFilterType();

    /**
     * Returns true when the adapter should be skipped for this ad.
     */
    boolean isFiltered(AdInfo2 adInfo);

    /**
     * Some filters set their reason only inside isFiltered, so call that first.
     */
    String getReason();
}
