package com.ixtenix.funnetworks.signature;

/** The backend services whose requests are signed, each with its own magic in signature.json. */
public enum SignatureType {
    IAP, EVENT, EXCEPTION, PLAYER_ID, PUSH_NOTIFICATION, USER_SUPPORT, GRID, ADS, LEGACY_ADJUSTER
}
