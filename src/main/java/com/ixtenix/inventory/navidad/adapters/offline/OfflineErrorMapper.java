package com.ixtenix.inventory.navidad.adapters.offline;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

/** The offline banner fails only when the app has no offline image (or screen) for it: no fill. */
public class OfflineErrorMapper implements AdAdapterErrorMapper {
    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        return new AdRequestError(AdAdapterLoadErrors.NO_FILL, errorMessage);
    }
}
