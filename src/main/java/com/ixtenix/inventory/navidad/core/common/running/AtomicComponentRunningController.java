/*
 * Holds a component's running flag in an AtomicBoolean, so reads, writes and the read-then-replace
 * of getAndSetRunning each happen as one atomic step across threads; a new instance starts not
 * running unless told otherwise.
 */
package com.ixtenix.inventory.navidad.core.common.running;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicComponentRunningController implements ComponentRunningController {

    private final AtomicBoolean running;

    //region -- Constructor --
    public AtomicComponentRunningController() {
        // Defaults to not running.
        this(false);
    }

    public AtomicComponentRunningController(boolean initialState) {
        running = new AtomicBoolean(initialState);
    }
    //endregion

    //region -- ComponentRunningController: Public Method(s) --
    @Override
    public boolean getAndSetRunning(boolean isRunning) {
        return running.getAndSet(isRunning);
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void setRunning(boolean isRunning) {
        running.set(isRunning);
    }
    //endregion
}
