/*
 * Holds a show error and its message as two final fields set once by the constructor; unlike the
 * load-error holder it has no toString.
 */
package com.ixtenix.inventory.navidad.core.common;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

/** Why an adapter could not show its ad. */
public class AdShowError {
    private final AdAdapterShowErrors adAdapterShowErrors;
    private final String errorMessage;

    /**
     * Both values are stored as given; null is not rejected here.
     */
    public AdShowError(AdAdapterShowErrors adAdapterShowErrors, String errorMessage) {
        this.adAdapterShowErrors = adAdapterShowErrors;
        this.errorMessage = errorMessage;
    }

    public AdAdapterShowErrors getAdAdapterShowErrors() {
        return adAdapterShowErrors;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
