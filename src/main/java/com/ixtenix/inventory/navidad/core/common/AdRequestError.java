/*
 * Pairs a load error with a free-text message; the fields are set once by the constructor, and
 * toString joins the error's reason and the message with a colon.
 */
package com.ixtenix.inventory.navidad.core.common;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;

/** A failed ad request: the load error and what went wrong. */
public class AdRequestError {
    private final AdAdapterLoadErrors adAdapterLoadError;
    private final String errorMessage;

    public AdRequestError(AdAdapterLoadErrors adAdapterLoadError, String errorMessage) {
        this.adAdapterLoadError = adAdapterLoadError;
        this.errorMessage = errorMessage;
    }

    public AdAdapterLoadErrors getAdAdapterLoadError() {
        return adAdapterLoadError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Needs a non-null load error; a null message prints as the text null, giving the reason
        // then ": null".
        return adAdapterLoadError.getReason() + ": " + errorMessage;
    }
}
