package com.ixtenix.inventory.interfaces;

/**
 * Why an ad load failed.
 */
public enum O7LoadStatus {
    NO_FILL,
    TIMEOUT,
    OTHER
}
