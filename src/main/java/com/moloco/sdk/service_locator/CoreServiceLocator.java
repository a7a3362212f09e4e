/*
 * Exposes five lazily built singletons, each created on first getValue by the shared
 * ServiceFactory with its own selector. Kotlin's lazy with no mode argument is synchronized, so
 * each value is built once even when several threads reach it first. Both getters only fetch the
 * value and cast it to its concrete type.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ServiceRegistry;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class CoreServiceLocator {
    public static final Lazy coreService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(9));
    public static final Lazy supportService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(10));
    public static final Lazy serviceRegistry = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(11));
    public static final Lazy errorLogger = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(12));
    public static final Lazy auxiliaryService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(13));

    /**
     * The unchecked cast means a factory result of another type fails here with
     * ClassCastException, not when it is created.
     */
    public static ServiceRegistry getServiceRegistry() {
        return (ServiceRegistry) serviceRegistry.getValue();
    }

    public static com.moloco.sdk.internal.error.ErrorLogger getErrorLogger() {
        return (com.moloco.sdk.internal.error.ErrorLogger) errorLogger.getValue();
    }
}
