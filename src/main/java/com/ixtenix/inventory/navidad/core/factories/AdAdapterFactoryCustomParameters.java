package com.ixtenix.inventory.navidad.core.factories;

import java.beans.PropertyChangeSupport;

/** What the mediation hands a factory besides the config: where its adapters announce property changes. */
public class AdAdapterFactoryCustomParameters {
    private final PropertyChangeSupport propertyChangeSupport;

    public AdAdapterFactoryCustomParameters(PropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
