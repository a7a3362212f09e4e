/*
 * Holds a single shared instance, three lazily built SDK services and a volatile slot for an
 * SdkInstance.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.SdkInstance;

import kotlin.LazyKt;

import kotlin.Lazy;

public final class SdkServiceLocator {
    public static final SdkServiceLocator instance = new SdkServiceLocator();
    public static final Lazy sdkScopeService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(23));
    public static final Lazy sdkSessionService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(24));
    public static final Lazy sdkStateService = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(25));

    /**
     * volatile so a value written by one thread is visible to others without locking; nothing in
     * this class writes or reads it.
     */
    public static volatile SdkInstance cached;
}
