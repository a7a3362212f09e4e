package com.ixtenix.inventory.api.o7;

/** The ad providers that the app hands to the mediation. */
public interface AdProviderService {
}
