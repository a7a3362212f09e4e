/*
 * Lets an adapter through only when its consentStatus equals FAILED, so PASSED, any other status
 * and null are all filtered.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import app.userdata.ConsentStatus;

public final class UnderAgeFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.UNDER_AGE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        return !ConsentStatus.FAILED.equals(adInfo.consentStatus);
    }

    @Override
    public final String getReason() {
        return "under-age-failed";
    }
}
