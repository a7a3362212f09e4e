/*
 * Supplies the shared ad event util and two kinds of component running controller, told apart by
 * their @Named keys.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.running.AtomicComponentRunningController;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.common.running.VolatileComponentRunningController;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Provides the event util and the two running controllers that the selector and display
 * controllers share.
 */
@dagger.Module
public abstract class CommonComponentsModule {

    @Provides
    @Singleton
    static AdEventUtil provideAdEventUtil() {
        // @Singleton caches what getInstance returns the first time, so every injection gets that
        // one object.
        return AdEventUtil.getInstance();
    }

    @Provides
    @Named("AtomicComponentRunningController")
    static ComponentRunningController provideAtomicComponentRunningController() {
        // This is not scoped, so Dagger calls it for each injection and every component that asks
        // gets its own running controller. The volatile one below works the same way.
        return new AtomicComponentRunningController();
    }

    @Provides
    @Named("VolatileComponentRunningController")
    static ComponentRunningController provideVolatileComponentRunningController() {
        return new VolatileComponentRunningController();
    }
}
