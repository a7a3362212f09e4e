package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ContextService;
import com.moloco.sdk.internal.services.DeviceInfoService;

import io.bidmachine.x0_2;

import kotlin.Lazy;

/**
 * Device-level services use ServiceFactory 16 to 22. Only the context and device info services
 * have typed getters. The rest are read through getValue with a cast at the call site, as
 * createEventBus does for storageService.
 */
public abstract class DeviceServiceLocator {
    public static final Lazy contextService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(16));
    public static final Lazy deviceInfoService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(17));
    public static final Lazy hardwareService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(18));
    public static final Lazy storageService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(19));
    public static final Lazy appStateService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(20));
    public static final Lazy lifecycleService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(21));
    public static final Lazy environmentService = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(22));

    /**
     * The first call builds the service. Later calls return the value the Lazy already holds.
     */
    public static ContextService getContextService() {
        return (ContextService) contextService.getValue();
    }

    public static DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) deviceInfoService.getValue();
    }
}
