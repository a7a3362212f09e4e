/*
 * Filters only adapters whose consentStatus equals PASSED, so any other status and null pass. This
 * is the inverse of OverAgeFilter's check.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import app.userdata.ConsentStatus;

public final class UnknownOrUnderAgeFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.UNKNOWN_OR_UNDER_AGE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        return ConsentStatus.PASSED.equals(adInfo.consentStatus);
    }

    @Override
    public final String getReason() {
        return "unknown-or-under-age-failed";
    }
}
