package com.ixtenix.funnetworks.exceptions;

/**
 * Told by {@link TopExceptionHandler} before it records an uncaught exception, so that the app can
 * close what is open.
 */
public interface OnTopExceptionCallback {
    void safelyCloseAndFinish();
}
