package com.ixtenix.inventory.navidad.adapters.applifier;

import implementations.AdapterImplementation;

import java.util.HashSet;

public final class FactoryImplementations extends HashSet<AdapterImplementation> {
    /**
     * The set always starts with DEFAULT as its only member.
     */
    public FactoryImplementations() {
        add(AdapterImplementation.DEFAULT);
    }
}
