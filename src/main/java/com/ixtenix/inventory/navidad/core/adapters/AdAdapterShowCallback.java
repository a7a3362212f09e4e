package com.ixtenix.inventory.navidad.core.adapters;

/** What a shown adapter reports to whoever shows it. */
public interface AdAdapterShowCallback {
    void adShown(AdAdapter adAdapter);

    void adShowFailed(AdAdapter adAdapter, String reason);

    void adClicked(AdAdapter adAdapter);

    /** startRewardingUser: the ad ran to where the user earns its reward. */
    void adDismissed(AdAdapter adAdapter, boolean startRewardingUser);
}
