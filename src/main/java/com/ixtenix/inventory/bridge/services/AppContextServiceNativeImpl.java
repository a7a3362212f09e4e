/*
 * Answers app, device and network questions for the inventory code by passing them to Android
 * resources and shared helper classes. These cover the advertising id, installed apps, uid, user
 * agent, country and connectivity. The only state kept apart from the context is a counter that
 * rotates the offline banner images from one call to the next.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.ads.AdvertisingIdUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.bridge.InventoryBridge;
import com.ixtenix.inventory.bridge.R;

import org.json.JSONArray;

public class AppContextServiceNativeImpl implements AppContextService {
    private final static String TAG = AppContextServiceNativeImpl.class.getName();

    private final Context context;
    /**
     * Index of the next offline banner resource to decode. It starts at 0 and advances once per
     * decoded image.
     */
    private int currentOfflineBannerImage;

    public AppContextServiceNativeImpl(Context appContext) {
        context = appContext;
    }

    @Override
    public String getAdvertisingId() {
        return AdvertisingIdUtils.getAdvertisingId();
    }

    @Override
    public JSONArray getInstalledAppsArrayJSON() {
        return Util.getO7IasJSONArray(context);
    }

    /**
     * Returns null when the resource list is null or empty. Otherwise it decodes exactly one image
     * per call and moves on to the next.
     */
    public Bitmap getOfflineBannerBitmapImage() {
        int[] bgndRes = InventoryBridge.O7OfflineBannerRes.bgndRes;
        if (bgndRes == null || bgndRes.length == 0) {
            Logger.debug(TAG, "List of offline banner images is empty.");
            return null;
        }

        // Cycle through the offline banner images
        if (currentOfflineBannerImage >= bgndRes.length) {
            // Checking before use also recovers if the list got shorter between calls. For
            // example, with 3 images the calls decode indices 0, 1 and 2; then the counter is 3,
            // resets to 0, and the cycle repeats.
            currentOfflineBannerImage = 0;
        }
        // The post-increment decodes the current index first, then advances the counter for the
        // next call.
        return BitmapFactory.decodeResource(context.getResources(), bgndRes[currentOfflineBannerImage++]);
    }


    @Override
    public String getUID() {
        return FelisCore.appDeviceContext.getUid();
    }

    @Override
    public String getUserAgent() {
        return FelisCore.appDeviceContext.getUserAgentName();
    }

    @Override
    public String getUserCountry() {
        return FunNetworks.getClientCountryCode(context);
    }

    public boolean hasConnectivity() {
        return Util.isOnline(context);
    }

    public boolean hasWifiConnectivity() {
        return Util.isWifi(context);
    }

    public boolean isSmartBannerEnabled() {
        // Comes from a boolean resource, so the answer is fixed by the resource configuration, not
        // decided at runtime.
        return context.getResources().getBoolean(R.bool.isSmartBannerEnabled);
    }
}
