package com.ixtenix.inventory.navidad.adapters.chartboost;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;

/**
 * Maps the Chartboost SDK's impression errors (by name, CBError.CBImpressionError) that the
 * interstitial and rewarded adapters report: no ad is no fill, a missing network is a network
 * error, the SDK's own failure is internal; any other is OTHER. A failure after the ad was cached
 * is a show error.
 */
public class ChartboostErrorMapper implements AdAdapterErrorMapper, AdAdapterShowErrorMapper {

    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        return new AdRequestError(loadError(errorCode), errorMessage);
    }

    static AdAdapterLoadErrors loadError(String errorCode) {
        if (errorCode == null) {
            return AdAdapterLoadErrors.OTHER;
        }
        switch (errorCode) {
            case "NO_AD_FOUND":
                return AdAdapterLoadErrors.NO_FILL;
            case "INTERNET_UNAVAILABLE":
            case "NETWORK_FAILURE":
                return AdAdapterLoadErrors.SDK_NETWORK_ERROR;
            case "INTERNAL":
                return AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
            default:
                return AdAdapterLoadErrors.OTHER;
        }
    }

    @Override
    public AdShowError mapShowError(String errorCode, String errorMessage) {
        AdAdapterShowErrors error = "NO_AD_FOUND".equals(errorCode) ? AdAdapterShowErrors.AD_NOT_READY : AdAdapterShowErrors.OTHER;
        return new AdShowError(error, errorMessage);
    }
}
