package com.ixtenix.inventory.api.o7.legislation;

/** The privacy law that applies to the user. */
public enum JurisdictionZones {
    GDPR,
    COPPA
}
