package com.ixtenix.funnetworks.util;

import java.io.IOException;

/** A backend answered with an HTTP code other than the one that the request needs. */
public class InvalidResponseCodeException extends IOException {
    private final int responseCode;

    public InvalidResponseCodeException(int responseCode) {
        super("Invalid response code: " + responseCode);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
