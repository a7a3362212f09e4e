/*
 * Holds the advertising ID and limit-ad-tracking flag, fetched from Google Play services on a
 * supplied handler's thread. refreshO7AdsInfo posts the lookup; on success the public fields are
 * overwritten and the registered callback is told. When the lookup fails the fields keep their
 * previous values, and only a repairable Play services error clears canUse.
 */
package com.ixtenix.inventory.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixtenix.funnetworks.util.Logger;

import java.io.IOException;

public class O7AdInfo {

    public static final String TAG = Logger.createTag(O7AdInfo.class);

    public String ID;
    public boolean isLAT;
    public boolean canUse = true;

    private Handler handler;

    /**
     * Static, so the last callback set through any instance is the one every instance notifies.
     */
    private static O7AdInfoUpdatedCallback mCallback;

    public O7AdInfo(Handler o7Handler) {
        this.handler = o7Handler;
    }

    /**
     * Returns at once; the blocking lookup runs on the handler's thread, so fields read right
     * after this call may still hold old values.
     */
    public synchronized void refreshO7AdsInfo(final Context context) {
        Logger.debug(TAG, "refreshO7AdsInfo()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        ID = adInfo.getId();
                        isLAT = adInfo.isLimitAdTrackingEnabled();
                        Logger.debug(TAG, "o7AdInfo = %s", O7AdInfo.this);
                        if(mCallback != null){
                            mCallback.statusUpdated();
                        }
                    }
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services (e.g., network issue)
                } catch (GooglePlayServicesRepairableException e) {
                    canUse = false;
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                }
            }
        });
    }

    public void setStatusUpdatedCallback(O7AdInfoUpdatedCallback callback) {
        mCallback = callback;
    }

    @Override
    public String toString() {
        return "ID = " + ID + ", isLat = " + isLAT + ", canUse = " + canUse;
    }
}
