package com.ixtenix.inventory.renderer.parser;

/**
 * A creative's call had a bad parameter or was not allowed. Unchecked: the video view's parser
 * callers catch only the other two failures of O7MethodParser.parseMethodUri.
 */
public class MethodException extends RuntimeException {
    public MethodException(String message) {
        super(message);
    }
}
