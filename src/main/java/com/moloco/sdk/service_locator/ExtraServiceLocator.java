/*
 * Holds one service that the shared ServiceFactory builds lazily on first access.
 */
package com.moloco.sdk.service_locator;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class ExtraServiceLocator {
    public static final Lazy service = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(15));
}
