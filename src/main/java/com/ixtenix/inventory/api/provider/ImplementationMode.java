package com.ixtenix.inventory.api.provider;

/** Which ads implementation an O7InventoryProvider gives: the main one or the debug one. */
public enum ImplementationMode {
    MAIN,
    DEBUG
}
