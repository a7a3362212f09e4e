package com.ixtenix.inventory.api.o7;

import android.graphics.Bitmap;

import org.json.JSONArray;

/** What the mediation asks of the app and the device. */
public interface AppContextService {
    String getAdvertisingId();

    JSONArray getInstalledAppsArrayJSON();

    String getUID();

    String getUserAgent();

    String getUserCountry();

    /** The next of the app's offline banner images (round robin), or null when it has none. */
    Bitmap getOfflineBannerBitmapImage();

    boolean hasConnectivity();

    boolean isSmartBannerEnabled();
}
