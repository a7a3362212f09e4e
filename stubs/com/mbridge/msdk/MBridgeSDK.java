// Stand-in for the Mintegral (MBridge) SDK object (com.mbridge.msdk), not served by the registries
// here: only the privacy members that the app calls. It keeps what it is told for the process and
// prints it ("Mintegral <- member(value)").
package com.mbridge.msdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MBridgeSDK {
    private final Map<String, Integer> privacy = new ConcurrentHashMap<>();

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privacy.put(key, status);
        System.out.println("Mintegral <- setUserPrivateInfoType(" + key + ", " + status + ")");
    }

    public void setConsentStatus(Context context, int status) {
        privacy.put("consent", status);
        System.out.println("Mintegral <- setConsentStatus(" + status + ")");
    }
}
