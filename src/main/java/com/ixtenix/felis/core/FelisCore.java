package com.ixtenix.felis.core;

import com.ixtenix.felis.core.appdevice.AppDeviceContext;

/**
 * Process-wide access to the Felis core objects for code outside its object graph. The core sets
 * them when it starts.
 */
public final class FelisCore {
    public static AppDeviceContext appDeviceContext;

    private FelisCore() {
    }

    public static AppDeviceContext getAppDeviceContext() {
        return appDeviceContext;
    }
}
