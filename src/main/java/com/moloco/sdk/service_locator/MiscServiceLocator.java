package com.moloco.sdk.service_locator;

import io.bidmachine.x0_2;

import kotlin.Lazy;

/**
 * Built from ServiceInitializer 7 on first getValue, not at class load.
 */
public abstract class MiscServiceLocator {
    public static final Lazy service = x0_2.D(new ServiceInitializer(7));
}
