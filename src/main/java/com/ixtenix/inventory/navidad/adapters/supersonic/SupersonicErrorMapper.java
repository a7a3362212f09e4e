/*
 * Wraps a network error code and message into an AdRequestError, parsing the code as an integer to
 * pick a load-error category; a null code or any unlisted value stays OTHER, and the message
 * passes through unchanged.
 */
package com.ixtenix.inventory.navidad.adapters.supersonic;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

public class SupersonicErrorMapper implements AdAdapterErrorMapper {

    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        AdAdapterLoadErrors errorType = AdAdapterLoadErrors.OTHER;

        if (errorCode != null) {
            // A non-numeric code makes parseInt throw NumberFormatException out of mapError. For
            // example, "509" gives NO_FILL and "999" gives OTHER.
            switch (Integer.parseInt(errorCode)) {
                case 606:
                case 509:
                    errorType = AdAdapterLoadErrors.NO_FILL;
                    break;

                case 520:
                    errorType = AdAdapterLoadErrors.SDK_NETWORK_ERROR;
                    break;

                case 510:
                    errorType = AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
                    break;
            }
        }
        return new AdRequestError(errorType, errorMessage);
    }
}
