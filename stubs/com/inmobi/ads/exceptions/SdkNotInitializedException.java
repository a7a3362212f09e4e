// Part of the InMobi SDK stand-in (com.inmobi, which no registry serves): what a call that needs
// the started SDK throws before it has started (the stand-in keeps its flags either way).
package com.inmobi.ads.exceptions;

public class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}
