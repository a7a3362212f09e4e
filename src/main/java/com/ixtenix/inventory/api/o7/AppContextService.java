package com.ixtenix.inventory.api.o7;

import org.json.JSONArray;

/** What the mediation asks of the app and the device. */
public interface AppContextService {
    String getAdvertisingId();

    JSONArray getInstalledAppsArrayJSON();

    String getUID();

    String getUserAgent();

    String getUserCountry();
}
