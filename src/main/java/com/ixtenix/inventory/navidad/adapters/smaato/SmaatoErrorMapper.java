package com.ixtenix.inventory.navidad.adapters.smaato;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;

/**
 * Maps the Smaato SDK's errors (by name: InterstitialError, RewardedError, BannerError) that the
 * adapters report: no ad is no fill, the SDK's own failure is internal, any other is OTHER. An
 * error once the ad is loaded is a show error (OTHER).
 */
public class SmaatoErrorMapper implements AdAdapterErrorMapper, AdAdapterShowErrorMapper {

    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        AdAdapterLoadErrors error = "NO_AD_AVAILABLE".equals(errorCode) ? AdAdapterLoadErrors.NO_FILL
                : "INTERNAL_ERROR".equals(errorCode) ? AdAdapterLoadErrors.SDK_INTERNAL_ERROR
                : AdAdapterLoadErrors.OTHER;
        return new AdRequestError(error, errorMessage);
    }

    @Override
    public AdShowError mapShowError(String errorCode, String errorMessage) {
        return new AdShowError(AdAdapterShowErrors.OTHER, errorMessage);
    }
}
