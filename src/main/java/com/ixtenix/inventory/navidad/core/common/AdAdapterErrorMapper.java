package com.ixtenix.inventory.navidad.core.common;

/** Maps a network's load error (its code or name, and message) to the mediation's load error. */
public interface AdAdapterErrorMapper {
    AdRequestError mapError(String errorCode, String errorMessage);
}
