/*
 * Lazily provides four transport services built by ServiceInitializer, with typed getters for the
 * transport component and its settings. EventServiceLocator reads the app service directly from
 * its field.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportSettings;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class TransportServiceLocator {
    public static final Lazy transportComponent = LazyKt.lazy(new ServiceInitializer(3));
    public static final Lazy appService = LazyKt.lazy(new ServiceInitializer(4));
    public static final Lazy transportQueue = LazyKt.lazy(new ServiceInitializer(5));
    public static final Lazy transportSettings = LazyKt.lazy(new ServiceInitializer(6));

    /**
     * Creates the component on first call, and every later call returns that same instance.
     */
    public static ap.e_2 getTransportComponent() {
        return (ap.e_2) transportComponent.getValue();
    }

    public static TransportSettings getTransportSettings() {
        return (TransportSettings) transportSettings.getValue();
    }
}
