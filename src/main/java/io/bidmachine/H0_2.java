/*
 * Builds NetworkConfig objects from JSON mediation settings. b reads the network name and gets a
 * config from a, using the whole object as a map. It then adds one mediation config for each
 * ad_units entry whose format maps to an AdFormat. a looks up the network's descriptor in F0_2's
 * map, or loads name plus ".bmnetwork" from assets, then calls the descriptor's class through its
 * Map constructor. Failures are logged as events and return null.
 */
package io.bidmachine;

import android.content.Context;
import android.content.res.AssetManager;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Logger;
import util.Utils;

public abstract class H0_2 {
    /**
     * These keys are removed from every map before it reaches a config, in both a and b.
     */
    public static final String[] a = new String[]{"network", "format", "ad_units"};

    public static NetworkConfig b(Context context, JSONObject jsonObject) {
        if (context == null) {
            return null;
        }
        String str = null;
        try {
            // getString throws when network is missing; the catch then logs the event with str
            // still null.
            str = jsonObject.getString("network");
            NetworkConfig createNetworkConfigByName = a(context, str, Utils.jsonToMap(jsonObject));
            if (createNetworkConfigByName == null) {
                return null;
            }
            // A missing ad_units array throws, so the whole config is dropped and null is returned
            // through the catch.
            JSONArray optJSONArray = jsonObject.getJSONArray("ad_units");
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.getJSONObject(i);
                AdFormat byRemoteName = AdFormat.byRemoteName(optJSONObject.getString("format"));
                if (byRemoteName != null) {
                    Map<String, Object> jsonToMap = Utils.jsonToMap(optJSONObject);
                    try {
                        for (String remove : a) {
                            jsonToMap.remove(remove);
                        }
                    } catch (Exception e) {
                    }
                    createNetworkConfigByName.withMediationConfig(byRemoteName, jsonToMap);
                } else {
                    // A unit with an unknown format is logged and skipped, and the remaining units
                    // still apply.
                    Logger.logEvent(new X_2(str, 10));
                }
            }
            Logger.logEvent(new Y_2(createNetworkConfigByName, 4));
            return createNetworkConfigByName;
        } catch (Throwable th) {
            Logger.logEvent(new X_2(str, 11));
            Logger.logError(th);
            return null;
        }
    }

    // Instantiates the network's config class named in its descriptor, loading the descriptor if not cached.
    public static NetworkConfig a(Context context, String str, Map<String, Object> map) {
        G0_2 networkDescriptor;
        ConcurrentHashMap cache = F0_2.a;
        // ConcurrentHashMap does not accept null values, so a key found here maps to a descriptor.
        if (cache.containsKey(str)) {
            networkDescriptor = (G0_2) cache.get(str);
        } else {
            try {
                AssetManager assets = context.getAssets();
                if (assets != null) {
                    networkDescriptor = F0_2.a(assets, str + ".bmnetwork");
                } else {
                    networkDescriptor = null;
                }
            } catch (Exception e) {
                networkDescriptor = null;
            }
        }
        if (networkDescriptor == null) {
            return null;
        }
        try {
            // The named class must have a public constructor taking a Map; otherwise this throws
            // and null is returned.
            Constructor<?> constructor = Class.forName(networkDescriptor.c).getConstructor(new Class[]{Map.class});
            // The listed keys are removed from the caller's own map before it is passed in.
            if (map != null) {
                try {
                    for (String remove : a) {
                        map.remove(remove);
                    }
                } catch (Exception e2) {
                }
            }
            return (NetworkConfig) constructor.newInstance(new Object[]{map});
        } catch (Throwable th) {
            Logger.logEvent(new X_2(str, 12));
            Logger.logError(th);
            return null;
        }
    }
}
