/*
 * Creates an O7Ads implementation by loading a class whose name is fixed per ImplementationMode
 * and calling its public no-argument constructor. Failures to load or construct it are logged and
 * turn into null. A mode other than MAIN then retries with MAIN, so DEBUG falls back to the main
 * implementation.
 */
package com.ixtenix.inventory.api.provider;

import ads2.O7Ads;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link O7InventoryProvider} implementation, designed to provide any available {@link com.ixtenix.inventory.api.O7Ads} instance
 * using reflection.
 */
public class O7InventoryReflectionProvider implements O7InventoryProvider {

    /**
     * Only MAIN and DEBUG have class names here; any other mode makes provideO7Ads return null
     * without trying reflection.
     */
    private static final Map<ImplementationMode, String> implementationClassMap = new HashMap<ImplementationMode, String>() {{
        put(ImplementationMode.MAIN, "com.ixtenix.inventory.navidad.O7AdsNavidad");
        put(ImplementationMode.DEBUG, "com.ixtenix.inventory.navidad.O7AdsNavidadDebug");
    }};

    private final Logger log = LoggerFactory.getLogger("navidad");

    private void logReflectionException(Exception e) {
        log.info("O7Ads instantiation exception, error of type - {}, with message - {}", e.getClass().getSimpleName(), e.getMessage());
    }

    @Override
    public O7Ads provideO7Ads(ImplementationMode implementationMode) {
        O7Ads implementationInstance = null;
        String implementationClassName = implementationClassMap.get(implementationMode);
        if (implementationClassName == null) {
            log.error("No implementation class found for ImplementationMode - {}", implementationMode);
            return null;
        }

        try {
            implementationInstance = (O7Ads) Class.forName(implementationClassName)
                    .getConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            logReflectionException(e);
        } catch (NoSuchMethodException e) {
            logReflectionException(e);
        } catch (IllegalAccessException e) {
            logReflectionException(e);
        } catch (InstantiationException e) {
            logReflectionException(e);
        } catch (InvocationTargetException e) {
            logReflectionException(e);
        }
        // Retries at most once, because the recursive call uses MAIN, which never recurses again.
        // For example, DEBUG with the debug class absent logs a ClassNotFoundException and then
        // returns whatever MAIN yields, possibly null.
        if (implementationInstance == null && implementationMode != ImplementationMode.MAIN) {
            return provideO7Ads(ImplementationMode.MAIN);
        }
        return implementationInstance;
    }
}
