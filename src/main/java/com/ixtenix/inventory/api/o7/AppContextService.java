package com.ixtenix.inventory.api.o7;

/** What the mediation asks of the app and the device. */
public interface AppContextService {
}
