/*
 * Filters an adapter when the consent manager's MultimodeCallback for its adapter name is not
 * registered, and takes the reason text from that callback's target.
 */
package ad.filter;

import adinfo.AdInfo2;

import app.media.util.MultiModeCallback;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import app.events.ConsentManager;

import ads3.AppServices;

public final class IbaFilter implements AdFilter {
    public final AppServices providers;
    public String reason;

    public IbaFilter(AppServices appServices) {
        this.providers = appServices;
    }

    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.IBA_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        MultiModeCallback multimodeCallback = ((ConsentManager) this.providers.consentHost).getMultimodeCallback(adInfo.adapterName);
        // reason is overwritten on every call, whether or not the adapter passes, and this cast
        // fails if target is not a String.
        this.reason = (String) multimodeCallback.target;
        return !multimodeCallback.registered;
    }

    @Override
    public final String getReason() {
        return this.reason;
    }
}
