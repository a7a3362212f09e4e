/*
 * Reads the "aFC" array from the stored "jsonResponse" data, as ConsentGrid reads its fields. A
 * missing grid or a failed read gives a default instance.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;

import org.codehaus.jackson.annotate.JsonProperty;

/** The user-acquisition part of the stored grid: the consents that AppsFlyer tracking needs. */
public class UserAcquisitionConfiguration implements NonObfuscatable {
    @JsonProperty("aFC")
    private String[] appsFlyerConsents;

    public static UserAcquisitionConfiguration getInstance(Context context) {
        try {
            UserAcquisitionConfiguration config = Util.JSONToObj(context, "jsonResponse", UserAcquisitionConfiguration.class);
            return config != null ? config : new UserAcquisitionConfiguration();
        } catch (Exception e) {
            return new UserAcquisitionConfiguration();
        }
    }

    /**
     * Returns null, not an empty array, when no grid is stored or it has no "aFC" key, so callers
     * must check for null.
     */
    public String[] getAppsFlyerConsents() { return appsFlyerConsents; }
}
