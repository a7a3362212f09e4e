// Part of the Vungle SDK stand-in (com.vungle.ads): why a start, load or play failed.
package com.vungle.ads;

public class VungleError extends Exception {
    public static final int INVALID_APP_ID = 2;
    public static final int PLACEMENT_NOT_FOUND = 201;
    public static final int AD_NOT_LOADED = 210;
    public static final int NO_SERVE = 10001;

    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
