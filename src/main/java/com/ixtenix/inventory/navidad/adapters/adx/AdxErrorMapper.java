/*
 * Translates a Google Mobile Ads numeric load error code, given as a decimal string, into the ad
 * chain's own load error category, passing the network's message through unchanged.
 */
package com.ixtenix.inventory.navidad.adapters.adx;

import com.google.android.gms.ads.AdRequest;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

public class AdxErrorMapper implements AdAdapterErrorMapper {

    @Override
    public AdRequestError mapError(String adNetworkErrorCode, String errorMessage) {
        AdAdapterLoadErrors adChainErrorCode = AdAdapterLoadErrors.OTHER;

        // A null code maps straight to OTHER without any parsing.
        if (adNetworkErrorCode == null) {
            return new AdRequestError(adChainErrorCode, errorMessage);
        }

        // The code must be a decimal integer string; a non-numeric string makes Integer.parseInt
        // throw NumberFormatException. Any parsed code outside the four cases below keeps OTHER.
        switch (Integer.parseInt(adNetworkErrorCode)) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                adChainErrorCode = AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                adChainErrorCode = AdAdapterLoadErrors.SDK_INVALID_REQUEST;
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                adChainErrorCode = AdAdapterLoadErrors.SDK_NETWORK_ERROR;
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                adChainErrorCode = AdAdapterLoadErrors.NO_FILL;
                break;
        }

        return new AdRequestError(adChainErrorCode, errorMessage);
    }
}
