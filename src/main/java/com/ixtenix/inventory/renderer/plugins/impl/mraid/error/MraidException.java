package com.ixtenix.inventory.renderer.plugins.impl.mraid.error;

import com.ixtenix.inventory.renderer.parser.MethodException;

/**
 * An MRAID call failed; the message goes back to the creative as an error event.
 */
public class MraidException extends MethodException {
    public MraidException(String message) {
        super(message);
    }
}
