// Part of the AppLovin SDK stand-in (com.applovin.sdk): the extra settings that the app hands the
// SDK, kept.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdkSettings {
    private final Map<String, String> extras = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }
}
