package com.ixtenix.inventory.adapters;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one Jackson mapper that the RTB parser, fetcher and config share.
 */
public final class RTBObjectMapperProvider {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private RTBObjectMapperProvider() {
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
