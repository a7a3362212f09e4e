package com.ixtenix.funnetworks;

/** Why the grid is loaded again; sent as the "gRT" query parameter. */
public enum GridRefreshReason {
    NONE("none"),
    PUSH_RECEIVED("push");

    private final String value;

    GridRefreshReason(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
