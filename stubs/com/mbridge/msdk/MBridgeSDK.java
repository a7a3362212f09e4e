// Stand-in for the Mintegral (MBridge) SDK object (com.mbridge.msdk), not served by the registries
// here: only the members that the app calls. Starting succeeds at once for any app id; the privacy
// values are kept for the process and printed ("Mintegral <- member(value)").
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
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

    public int getConsentStatus() {
        Integer status = privacy.get("consent");
        return status == null ? -1 : status;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void initAsync(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        String appId = configuration.get("appId");
        if (appId == null || appId.isEmpty()) listener.onInitFail("EXCEPTION_APP_ID_EMPTY");
        else listener.onInitSuccess();
    }
}
