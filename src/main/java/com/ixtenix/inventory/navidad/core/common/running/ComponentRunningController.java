package com.ixtenix.inventory.navidad.core.common.running;

/**
 * Running flag of a navidad component (AtomicComponentRunningController,
 * VolatileComponentRunningController).
 */
public interface ComponentRunningController {

    boolean getAndSetRunning(boolean isRunning);

    boolean isRunning();

    void setRunning(boolean isRunning);
}
