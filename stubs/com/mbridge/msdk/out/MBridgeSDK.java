// Part of the Mintegral SDK stand-in (com.mbridge.msdk): starting succeeds at once for any app id
// and key; the consent values are kept in memory.
package com.mbridge.msdk.out;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public final class MBridgeSDK {
    private final Map<String, Integer> privateInfo = new HashMap<>();
    private int consentStatus = -1;

    MBridgeSDK() {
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

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privateInfo.put(key, status);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}
