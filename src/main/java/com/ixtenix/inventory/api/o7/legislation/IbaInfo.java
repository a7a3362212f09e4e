package com.ixtenix.inventory.api.o7.legislation;

/** Whether interest-based ads are allowed for a network, and why not when they aren't. */
public class IbaInfo {
    private final boolean ibaEnabled;
    private final IbaRejectionReasons ibaRejectionReason;

    public IbaInfo(boolean ibaEnabled, IbaRejectionReasons ibaRejectionReason) {
        this.ibaEnabled = ibaEnabled;
        this.ibaRejectionReason = ibaRejectionReason;
    }

    public boolean isIbaEnabled() {
        return ibaEnabled;
    }

    public IbaRejectionReasons getIbaRejectionReason() {
        return ibaRejectionReason;
    }
}
