package com.moloco.sdk.service_locator;

import io.bidmachine.x0_2;

import kotlin.Lazy;

/**
 * Built from ServiceFactory 15 on first getValue, not at class load.
 */
public abstract class ExtraServiceLocator {
    public static final Lazy service = x0_2.D(new com.moloco.sdk.internal.services.encryption.ServiceFactory(15));
}
