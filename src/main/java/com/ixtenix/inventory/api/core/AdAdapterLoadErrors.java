/*
 * Load failure reasons an ad adapter can report, each with a short reason string, plus a lookup by
 * constant name that falls back to OTHER.
 */
package com.ixtenix.inventory.api.core;

import java.util.HashMap;
import java.util.Map;

public enum AdAdapterLoadErrors {

    SDK_NOT_INITIALIZED("sdk-not-initialized"),

    SDK_INTERNAL_ERROR("sdk-internal-error"),

    SDK_INVALID_REQUEST("sdk-invalid-request-received"),

    SDK_NETWORK_ERROR("sdk-network-error"),

    SDK_TIMEOUT("sdk-timeout"),

    TIMEOUT("timeout"),

    NO_FILL("no-fill"),

    FILTERED("filtered"),

    OTHER("other");

    private static final Map<String, AdAdapterLoadErrors> enumMap = new HashMap<>();

    static {
        for (AdAdapterLoadErrors e : AdAdapterLoadErrors.values()) {
            enumMap.put(e.name(), e);
        }
    }

    private String reason;

    AdAdapterLoadErrors(String reason) {
        this.reason = reason;
    }

    /**
     * Matches the constant name, not the reason string: "NO_FILL" gives NO_FILL, but "no-fill", an
     * unknown name or null gives OTHER.
     */
    public static AdAdapterLoadErrors getEnumForName(String name) {
        AdAdapterLoadErrors respEnum = enumMap.get(name);
        if (respEnum == null) {
            return OTHER;
        }
        return respEnum;
    }

    public String getReason() {
        return reason;
    }
}
