/*
 * Filters every adapter whose consentStatus is anything other than PASSED, including null, because
 * equals is called on the constant.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import app.userdata.ConsentStatus;

public final class OverAgeFilter implements AdFilter {
    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.OVER_AGE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        return !ConsentStatus.PASSED.equals(adInfo.consentStatus);
    }

    @Override
    public final String getReason() {
        return "over-age-failed";
    }
}
