package com.ixtenix.inventory.api.o7;

import java.io.IOException;
import java.util.Map;

/** The app's remote config as the ads mediation reads it: the ad config and JSON conversions. */
public interface RemoteConfigService {
    <T> T getAdConfig(Class<T> configType);

    <T> T deserializeJsonString(String json, Class<T> valueType) throws IOException;

    <T> T parseMapToClass(Map<String, ?> map, Class<T> valueType);

    String serializeJavaObjectAsString(Object object) throws IOException;
}
