package com.ixtenix.inventory.navidad.core.common;

/** How an ad selector's run ended, with the reason reported in its events. */
public enum AdSelectorResults {
    NO_ADAPTERS("no-adapters"),
    FINISHED_FILL("fill"),
    FINISHED_NO_FILL("no-fill"),
    FINISHED_FAIL("fail"),
    FINISHED_TIMEOUT("timeout"),
    NOT_FINISHED_LOADING("not-finished-loading");

    private final String reason;

    AdSelectorResults(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
