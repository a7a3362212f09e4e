/*
 * Lazily provides five renderer-related services, two made by ServiceFactory and three by
 * ServiceInitializer. EventServiceLocator reads the event service and proto builder directly from
 * these fields. createRendererHost, by contrast, builds a new host on every call.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ServiceManager;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RendererHost;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class RendererServiceLocator {
    public static final Lazy serviceManager = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(28));
    public static final Lazy protoBuilder = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(29));
    public static final Lazy eventService = LazyKt.lazy(new ServiceInitializer(0));
    public static final Lazy rendererService = LazyKt.lazy(new ServiceInitializer(1));
    public static final Lazy viewService = LazyKt.lazy(new ServiceInitializer(2));

    /**
     * Not cached: each call returns a new RendererHost built on the context that
     * AndroidContextProvider returns.
     */
    public static RendererHost createRendererHost() {
        return new RendererHost(com.moloco.sdk.internal.android_context.AndroidContextProvider.getContext(null, 1, null));
    }

    public static ServiceManager getServiceManager() {
        return (ServiceManager) serviceManager.getValue();
    }
}
