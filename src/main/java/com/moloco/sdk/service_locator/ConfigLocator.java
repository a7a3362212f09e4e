/*
 * Holds one configuration value that the shared ServiceFactory builds lazily on first access.
 */
package com.moloco.sdk.service_locator;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class ConfigLocator {
    public static final Lazy config = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(14));
}
