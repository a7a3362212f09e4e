/*
 * Holds one service that ServiceInitializer builds lazily on first access.
 */
package com.moloco.sdk.service_locator;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class MiscServiceLocator {
    public static final Lazy service = LazyKt.lazy(new ServiceInitializer(7));
}
