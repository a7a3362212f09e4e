// Stand-in for ironSource's Ad Quality SDK, which no registry serves: the one instance.
package com.ironsource.adqualitysdk.sdk;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }
}
