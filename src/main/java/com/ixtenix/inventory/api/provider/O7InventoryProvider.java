package com.ixtenix.inventory.api.provider;

import ads2.O7Ads;

/** Gives the ads implementation of the given mode, or null when none is available. */
public interface O7InventoryProvider {
    O7Ads provideO7Ads(ImplementationMode implementationMode);
}
