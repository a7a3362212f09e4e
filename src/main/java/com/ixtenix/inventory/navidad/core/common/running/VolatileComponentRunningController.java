/*
 * Holds a component's running flag in a volatile field, so each read and write is seen by other
 * threads; getAndSetRunning reads the current value, then writes the new one, as two separate
 * accesses.
 */
package com.ixtenix.inventory.navidad.core.common.running;

public class VolatileComponentRunningController implements ComponentRunningController {

    private volatile boolean running;

    //region -- Constructor(s) --
    public VolatileComponentRunningController() {
        // Defaults to not running.
        this(false);
    }

    public VolatileComponentRunningController(boolean initialState) {
        running = initialState;
    }
    //endregion

    //region -- ComponentRunningController: Public Method(s) --
    @Override
    public boolean getAndSetRunning(boolean isRunning) {
        boolean oldStateRunning = running;
        running = isRunning;
        return oldStateRunning;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setRunning(boolean isRunning) {
        running = isRunning;
    }
    //endregion
}
