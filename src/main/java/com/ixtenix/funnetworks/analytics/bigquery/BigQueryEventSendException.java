package com.ixtenix.funnetworks.analytics.bigquery;

/** Sending the stored events failed; they stay stored for the next attempt. */
class BigQueryEventSendException extends RuntimeException {
    BigQueryEventSendException(Throwable cause) {
        super(cause);
    }
}
