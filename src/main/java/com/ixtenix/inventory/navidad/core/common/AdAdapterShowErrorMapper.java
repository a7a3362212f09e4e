package com.ixtenix.inventory.navidad.core.common;

/** Maps a network's show error to the mediation's show error. */
public interface AdAdapterShowErrorMapper {
    AdShowError mapShowError(String errorCode, String errorMessage);
}
