package com.ixtenix.inventory.navidad.adapters.rtb;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

/** The in-house RTB adapters report their load errors by reason ("no-fill"...); any other is OTHER. */
public class CyneTraErrorMapper implements AdAdapterErrorMapper {
    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        for (AdAdapterLoadErrors error : AdAdapterLoadErrors.values()) {
            if (error.getReason().equals(errorCode)) {
                return new AdRequestError(error, errorMessage);
            }
        }
        return new AdRequestError(AdAdapterLoadErrors.OTHER, errorMessage);
    }
}
