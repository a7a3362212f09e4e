package com.ixtenix.inventory.api.core;

/** Why an adapter could not show its ad. */
public enum AdAdapterShowErrors {
    AD_NOT_READY("ad-not-ready"),
    AD_INCOMPLETE("ad-incomplete"),
    OTHER("other");

    private final String reason;

    AdAdapterShowErrors(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
