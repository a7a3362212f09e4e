/*
 * Filters an initialized adapter whose bidding mode disagrees with its ibaInitValue flag.
 */
package ad.filter;

import ads.adapter2.BiddingMode;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

public final class SdkStateFilter implements AdFilter {
    public String reason;

    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.SDK_STATE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        // Uninitialized adapters and IBA_NOT_SET pass. Only IBA_SET_TO_TRUE with a false init
        // value, or IBA_SET_TO_FALSE with a true one, counts as a mismatch.
        if (!adInfo.initialized) {
            return false;
        }
        if (adInfo.biddingMode != BiddingMode.IBA_NOT_SET) {
            if (adInfo.biddingMode == BiddingMode.IBA_SET_TO_TRUE && !adInfo.ibaInitValue) {
                // reason is written only on a mismatch, so getReason returns null before the first
                // mismatch and the last mismatch text after it.
                this.reason = "iba-adapter-init-mismatch";
                return true;
            } else if (adInfo.biddingMode == BiddingMode.IBA_SET_TO_FALSE && adInfo.ibaInitValue) {
                this.reason = "iba-adapter-init-mismatch";
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getReason() {
        return this.reason;
    }
}
