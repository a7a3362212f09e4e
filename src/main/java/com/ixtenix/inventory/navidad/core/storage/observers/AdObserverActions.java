package com.ixtenix.inventory.navidad.core.storage.observers;

/** What an ad storage tells its observers. */
public enum AdObserverActions {
    AD_UNIT_RESULT_ADDED_TO_STORAGE,
    AD_UNIT_RESULT_STATE_CHANGED,
    CLIENT_LIFECYCLE_RESUME
}
