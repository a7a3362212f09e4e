/*
 * Provides ad configuration and JSON conversions, all through the shared ObjectMapper from Util.
 * getAdConfig reads whichever of two stored grid files was modified more recently and maps it to
 * the requested type. The other methods convert between JSON strings, maps and objects.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.o7.RemoteConfigService;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class RemoteConfigServiceNativeImpl implements RemoteConfigService {
    public static final String TAG = RemoteConfigServiceNativeImpl.class.getSimpleName();

    private final Context applicationContext;

    public RemoteConfigServiceNativeImpl(Context applicationContext) {
        this.applicationContext = applicationContext;

    }

    /**
     * @param gridName is the filename under which the grid is saved
     */
    private long getFileLastModifiedTimestamp(String gridName) {
        return Util.lastModifiedData(applicationContext, gridName);
    }

    private String getLastModifiedGridJsonFileName() {
        // Gets the last-modified time of each of the two stored grid files.
        long gridLastModified = getFileLastModifiedTimestamp("jsonResponse");
        long periodicLastModified = getFileLastModifiedTimestamp("periodicAdResponse");
        Logger.debug(TAG, "gridLastModified = %s, periodicLastModified = %s", gridLastModified, periodicLastModified);
        // Ties go to "jsonResponse". For example, both at 1000 gives jsonResponse; periodic at
        // 1200 against grid at 1000 gives periodicAdResponse.
        return periodicLastModified <= gridLastModified ? "jsonResponse" : "periodicAdResponse";
    }

    @Override
    public <T> T deserializeJsonString(String json, Class<T> valueType) throws IOException {
        // A null or empty string returns null instead of reaching the parser.
        if(json == null || json.isEmpty())
            return null;

        // The text is parsed into a tree first, then the tree is converted to the target type.
        JsonNode jsonNode = Util.getObjectMapper().readTree(json);
        return Util.getObjectMapper().convertValue(jsonNode, valueType);
    }

    @Override
    public <T> T getAdConfig(Class<T> configType) {
        String fileName = getLastModifiedGridJsonFileName();
        T obj = null;
        try {
            // An IOException is logged, and then null is returned, so callers must handle null.
            obj = Util.JSONToObjNoJsonProcessingException(applicationContext, fileName, configType);
        } catch (IOException e) {
            Logger.warning(TAG, "Could not parse grid to object %s", configType.getCanonicalName(), e);
        }

        return obj;
    }

    @Override
    public <T> T parseMapToClass(Map<String, ?> map, Class<T> valueType) {
        // A null map returns null.
        if(map == null) {
            return null;
        }

        return Util.getObjectMapper().convertValue(map, valueType);
    }

    @Override
    public String serializeJavaObjectAsString(Object object) throws IOException {
        return Util.ObjToJSONString(object);
    }
}
