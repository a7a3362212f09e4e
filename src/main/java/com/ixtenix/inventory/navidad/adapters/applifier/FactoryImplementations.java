/*
 * Set of factory implementation markers that holds only DEFAULT once constructed.
 */
package com.ixtenix.inventory.navidad.adapters.applifier;

import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;

import java.util.HashSet;

public final class FactoryImplementations extends HashSet<AdAdapterFactoryImpls> {
    public FactoryImplementations() {
        add(AdAdapterFactoryImpls.DEFAULT);
    }
}
