/*
 * Lazily provides seven device-related services, each built by the shared ServiceFactory with its
 * own selector on first getValue and then reused for the life of the process. The context and
 * device info services have typed getters, and EventServiceLocator reads the storage service
 * through its Lazy field. Creation is deferred, so none of these is built until something asks for
 * it.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ContextService;
import com.moloco.sdk.internal.services.DeviceInfoService;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class DeviceServiceLocator {
    public static final Lazy contextService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(16));
    public static final Lazy deviceInfoService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(17));
    public static final Lazy hardwareService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(18));
    public static final Lazy storageService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(19));
    public static final Lazy appStateService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(20));
    public static final Lazy lifecycleService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(21));
    public static final Lazy environmentService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(22));

    /**
     * Forces creation on the first call, so any failure in the factory surfaces to the first
     * caller.
     */
    public static ContextService getContextService() {
        return (ContextService) contextService.getValue();
    }

    public static DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) deviceInfoService.getValue();
    }
}
