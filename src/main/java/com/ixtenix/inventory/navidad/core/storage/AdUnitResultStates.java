package com.ixtenix.inventory.navidad.core.storage;

/** The life of a stored ad; a higher priority is handed out first. */
public enum AdUnitResultStates {
    READY(4),
    DISPLAYED(3),
    ENDING(2),
    COMPLETED(1),
    EXPIRED(0);

    public final int priority;

    AdUnitResultStates(int priority) {
        this.priority = priority;
    }
}
