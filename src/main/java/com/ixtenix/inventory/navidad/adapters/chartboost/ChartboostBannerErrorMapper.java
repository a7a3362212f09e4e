package com.ixtenix.inventory.navidad.adapters.chartboost;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;

/**
 * Maps the Chartboost banner's cache and show errors (by their code's name): cache errors as the
 * interstitial's are; a banner that is not cached yet cannot show, any other show error is OTHER.
 */
public class ChartboostBannerErrorMapper implements AdAdapterErrorMapper, AdAdapterShowErrorMapper {

    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        return new AdRequestError(ChartboostErrorMapper.loadError(errorCode), errorMessage);
    }

    @Override
    public AdShowError mapShowError(String errorCode, String errorMessage) {
        AdAdapterShowErrors error = "NO_CACHED_AD".equals(errorCode) ? AdAdapterShowErrors.AD_NOT_READY : AdAdapterShowErrors.OTHER;
        return new AdShowError(error, errorMessage);
    }
}
