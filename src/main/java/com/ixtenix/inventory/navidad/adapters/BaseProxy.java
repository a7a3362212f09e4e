/*
 * Relays activity pause and resume property change events to hooks that do nothing unless a
 * subclass overrides them.
 */
package com.ixtenix.inventory.navidad.adapters;

import android.app.Activity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class BaseProxy implements PropertyChangeListener{


    public BaseProxy() {
    }

    /**
     * Only this constructor subscribes the proxy; one built with the no-argument constructor never
     * receives events.
     */
    public BaseProxy(PropertyChangeSupport pcsForActivities) {
        pcsForActivities.addPropertyChangeListener(this);
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value must be the Activity; other property names are ignored.
        switch (evt.getPropertyName()) {
            case "property-change-on-pause" -> onPause((Activity) evt.getNewValue());
            case "property-change-on-resume" -> onResume((Activity) evt.getNewValue());
        }
    }

}
