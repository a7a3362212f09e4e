/*
 * Decides opt-out filtering from three inputs: the adapter's consent status, the consent manager's
 * overall status, and whether the adapter's MultimodeCallback is registered.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import consent.ConsentHost;
import app.events.ConsentManager;

import ads3.AppServices;

import app.userdata.ConsentStatus;

public final class OptoutFilter implements AdFilter {
    public AppServices providers;

    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.OPTOUT_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        ConsentHost consentHost = this.providers.consentHost;
        // The adapter passes outright only when its own status is not PASSED but the manager's
        // status is. In every other case the verdict is whether the callback is registered.
        if (!ConsentStatus.PASSED.equals(adInfo.consentStatus)) {
            if (((ConsentManager) consentHost).getConsentStatus().equals(ConsentStatus.PASSED)) {
                return false;
            }
        }
        return ((ConsentManager) consentHost).getMultimodeCallback(adInfo.adapterName).registered;
    }

    @Override
    public final String getReason() {
        return "optout-not-enabled";
    }
}
