/*
 * Filters out an adapter when the legislation service reports IBA disabled for the adapter's
 * provider network, or when the adapter's own IBA status contradicts that report. isFiltered
 * stores the reason in a field, and getFilterReason returns that field. The reason should
 * therefore be read after isFiltered, and it reflects only the most recent call on this instance.
 */
package com.ixtenix.inventory.navidad.core.adapters.filters;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.IbaRejectionReasons;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.AdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public class IbaAdapterFilter implements AdapterFilter {

    private static final String REJECTED_IBA_ADPATER_INIT_MISMATCH = "iba-adapter-init-mismatch";
    private static final String REJECTED_NO_CONSENT = "no-consent";
    private static final String REJECTED_OPT_OUT_PHONE_SETTINGS = "iba-opt-out-phone";
    private static final String REJECTED_OPT_OUT_APP_SETTINGS = "iba-opt-out-settings";
    private static final String REJECTED_AGE_GATE_FAILED = "age-gate-failed";
    private static final String REJECTED_AGE_GATE_FAILED_OTHER_APPS = "failed-age-gate-other-app";
    private static final String REJECTED_AGE_GATE_FAILED_LIMIT = "specific-age-gate-limit";

    private AppServices appServices;
    /**
     * Overwritten by each isFiltered call. It is null until the first call and null whenever the
     * service's rejection reason is null.
     */
    private String reason;

    public IbaAdapterFilter(AppServices appServices) {
        this.appServices = appServices;
    }

    @Override
    public AdapterFilters getAdapterFilterType() {
        return AdapterFilters.IBA_FILTER;
    }

    @Override
    public String getFilterReason() {
        return this.reason;
    }

    @Override
    public boolean isFiltered(AdapterFilterContext adapterFilterContext) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adapterFilterContext.getProviderNetwork());
        AdapterIbaStatus adapterIbaStatus = adapterFilterContext.getAdapterIbaStatus();

        // An unset adapter status skips the mismatch check. A set status must agree with the
        // service's enabled flag: for example, IBA_SET_TO_TRUE while the service reports IBA
        // disabled is rejected as a mismatch before the rejection reason is consulted.
        if (adapterIbaStatus != AdapterIbaStatus.IBA_NOT_SET) {
            if ((adapterIbaStatus == AdapterIbaStatus.IBA_SET_TO_TRUE && !ibaInfo.isIbaEnabled()) ||
                    (adapterIbaStatus == AdapterIbaStatus.IBA_SET_TO_FALSE && ibaInfo.isIbaEnabled())) {
                reason = REJECTED_IBA_ADPATER_INIT_MISMATCH;
                return true;
            }
        }
        // The mapped reason is stored whatever the enabled flag says; only the returned flag
        // decides whether the adapter is filtered.
        reason = mapRejectionReason(ibaInfo.getIbaRejectionReason());
        return !ibaInfo.isIbaEnabled();
    }

    /**
     * Translates the service's rejection enum into this filter's reason strings. A null input, or
     * a constant not listed in the switch, yields null.
     */
    private String mapRejectionReason(IbaRejectionReasons ibaRejectionReason) {
        if (ibaRejectionReason != null) {
            switch (ibaRejectionReason) {
                case NO_GDPR_CONSENT:
                    return REJECTED_NO_CONSENT;
                case AGE_GATE_NOT_PASSED:
                    return REJECTED_AGE_GATE_FAILED;
                case AGE_GATE_NOT_PASSED_OTHER_APP:
                    return REJECTED_AGE_GATE_FAILED_OTHER_APPS;
                case AGE_GATE_NOT_PASSED_SPECIFIC_LIMIT:
                    return REJECTED_AGE_GATE_FAILED_LIMIT;
                case OPT_OUT_SYSTEM:
                    return REJECTED_OPT_OUT_PHONE_SETTINGS;
                case OPT_OUT_APP:
                    return REJECTED_OPT_OUT_APP_SETTINGS;
            }
        }
        return null;
    }
}
