package com.ixtenix.inventory.navidad.core.factories;

import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;

/** A factory matches the adapter configs whose implementation ("fI") it makes. */
public abstract class BaseAdAdapterFactory implements AdAdapterFactory {
    @Override
    public boolean isMatchingFactory(String adType, AdAdapterFactoryImpls factoryImpls) {
        return getFactoryImplementations().contains(factoryImpls);
    }
}
