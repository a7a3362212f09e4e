/*
 * Turns an SDK error code string into a load error category and keeps the message unchanged. Known
 * network, no-fill, internal and request codes are matched case-insensitively. Any other code is
 * compared with the reason string of every AdAdapterLoadErrors value, and OTHER is the fallback,
 * including for a null code.
 */
package com.ixtenix.inventory.navidad.adapters.amazon;

import com.amazon.device.ads.AdError;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

public class AmazonErrorMapper implements AdAdapterErrorMapper {

    @Override
    public AdRequestError mapError(final String code, final String message) {

        AdAdapterLoadErrors adAdapterLoadError = AdAdapterLoadErrors.OTHER;

        if (code == null) {
            return new AdRequestError(adAdapterLoadError, message);
        }

        // Both network codes collapse into one category.
        if(code.equalsIgnoreCase(AdError.ErrorCode.NETWORK_ERROR.toString()) || code.equalsIgnoreCase(AdError.ErrorCode.NETWORK_TIMEOUT.toString())) {
            adAdapterLoadError = AdAdapterLoadErrors.SDK_NETWORK_ERROR;
        } else if(code.equalsIgnoreCase(AdError.ErrorCode.NO_FILL.toString())) {
            adAdapterLoadError = AdAdapterLoadErrors.NO_FILL;
        } else if(code.equalsIgnoreCase(AdError.ErrorCode.INTERNAL_ERROR.toString())) {
            adAdapterLoadError = AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
        } else if(code.equalsIgnoreCase(AdError.ErrorCode.REQUEST_ERROR.toString())) {
            adAdapterLoadError = AdAdapterLoadErrors.SDK_INVALID_REQUEST;
        } else {
            // The match is exact and case-sensitive. The loop does not stop at a hit, so if
            // several values share the code as their reason the last one wins; no match leaves
            // OTHER.
            for (int i = 0; i < AdAdapterLoadErrors.values().length; i++) {
                final AdAdapterLoadErrors loadError = AdAdapterLoadErrors.values()[i];
                if (loadError.getReason().equals(code)) {
                    adAdapterLoadError = loadError;
                }
            }
        }

        return new AdRequestError(adAdapterLoadError, message);
    }
}
