/*
 * Picks an O7Ads implementation from those registered through java.util.ServiceLoader, returning
 * the first one in iteration order that suits the requested mode, or null if none does.
 */
package com.ixtenix.inventory.api.provider;

import ads2.O7Ads;
import com.ixtenix.inventory.api.O7AdsDebug;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * {@link O7InventoryProvider} implementation, designed to provide the "correct" {@link ads2.O7Ads} implementation using Java SPI.
 */
public class O7InventorySpiProvider implements O7InventoryProvider {

    /**
     * Null never matches; DEBUG mode needs an O7AdsDebug instance, while any other mode accepts
     * any implementation.
     */
    private boolean isCorrectImplementation(O7Ads implementation, ImplementationMode implementationMode) {
        if (implementation == null) {
            return false;
        } else if (implementationMode == ImplementationMode.DEBUG) {
            if (implementation instanceof O7AdsDebug) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public O7Ads provideO7Ads(ImplementationMode implementationMode) {
        // A fresh loader is built on every call, so providers are instantiated again each time
        // rather than cached.
        ServiceLoader<O7Ads> serviceLoader = ServiceLoader.load(O7Ads.class);
        Iterator<O7Ads> serviceLoaderIterator = serviceLoader.iterator();
        while (serviceLoaderIterator.hasNext()) {
            O7Ads o7Ads = serviceLoaderIterator.next();
            if (isCorrectImplementation(o7Ads, implementationMode)) {
                return o7Ads;
            }
        }
        return null;
    }
}
