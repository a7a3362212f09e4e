/*
 * Lazily holds an event bus, a user tracker and a core service holder, built by ServiceInitializer
 * with their own selectors. createEventBus wires a new EventBus from services spread over the
 * device, transport and renderer locators as well as this class, so reaching it pulls those lazies
 * into existence in argument order.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.AppService;
import com.moloco.sdk.internal.services.EventService;
import com.moloco.sdk.internal.services.StorageService;
import com.moloco.sdk.internal.services.events.EventBus;
import com.moloco.sdk.internal.services.proto.ProtoBuilder;
import com.moloco.sdk.internal.services.usertracker.UserTracker;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreServiceHolder;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class EventServiceLocator {
    public static final Lazy eventBusLazy = LazyKt.lazy(new ServiceInitializer(8));
    public static final Lazy userTrackerLazy = LazyKt.lazy(new ServiceInitializer(9));
    public static final Lazy coreServiceLazy = LazyKt.lazy(new ServiceInitializer(10));

    /**
     * Not cached: each call builds a new EventBus. The first call also creates any of its eight
     * dependencies that were not yet built, and a failure in one of them aborts the construction.
     */
    public static EventBus createEventBus() {
        return new EventBus(DeviceServiceLocator.getContextService(), (AppService) TransportServiceLocator.appService.getValue(), DeviceServiceLocator.getDeviceInfoService(), (StorageService) DeviceServiceLocator.storageService.getValue(), (UserTracker) userTrackerLazy.getValue(), (EventService) RendererServiceLocator.eventService.getValue(), (ProtoBuilder) RendererServiceLocator.protoBuilder.getValue(), (CoreServiceHolder) coreServiceLazy.getValue());
    }
}
