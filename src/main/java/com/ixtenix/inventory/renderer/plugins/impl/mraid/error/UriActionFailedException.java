package com.ixtenix.inventory.renderer.plugins.impl.mraid.error;

/**
 * A URI from an ad could not be opened.
 */
public class UriActionFailedException extends Exception {

    public UriActionFailedException(String message) {
        super(message);
    }

    public UriActionFailedException(Throwable cause) {
        super(cause);
    }
}
