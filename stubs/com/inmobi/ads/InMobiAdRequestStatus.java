// Part of the InMobi SDK stand-in (com.inmobi.ads): why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * This stub has only six codes; InMobi's SDK defines more.
     */
    public enum StatusCode { NO_ERROR, NO_FILL, REQUEST_INVALID, INTERNAL_ERROR, NETWORK_UNREACHABLE, REQUEST_TIMED_OUT }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
