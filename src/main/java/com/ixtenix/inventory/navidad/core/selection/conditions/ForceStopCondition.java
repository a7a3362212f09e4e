package com.ixtenix.inventory.navidad.core.selection.conditions;

import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stopping condition which will tell that selection process has to stop if force condition is present
 */
public class ForceStopCondition implements StopCondition {

    /**
     * Static, so stopping or resuming applies to every instance and every selection in the
     * process. Volatile lets readers see the latest value without taking the lock.
     */
    private volatile static boolean shouldStopSelections = false;
    private static final Lock stopSelectionLock = new ReentrantLock();

    /**
     * Method which will check whether selections should be stopped or not
     */
    public static boolean isStopped() {
        return ForceStopCondition.shouldStopSelections;
    }

    /**
     * Resuming selections in case we called stop for some reason
     */
    public static void resumeSelections() {
        setShouldStopSelections(false);
    }

    /**
     * Sets should stop selections flag
     */
    private static void setShouldStopSelections(final boolean force) {
        // Only writers take the lock; isStopped reads the volatile field directly.
        stopSelectionLock.lock();
        try {
            shouldStopSelections = force;
        } finally {
            stopSelectionLock.unlock();
        }
    }

    /**
     * Stop all selections from now on
     */
    public static void stopSelections() {
        setShouldStopSelections(true);
    }

    @Override
    public StopConditions getName() {
        return StopConditions.FORCE;
    }

    @Override
    public boolean isStopped(final SelectionContext context) {
        // The context is ignored, so every selection gets the same answer at a given moment.
        return isStopped();
    }

    @Override
    public boolean isStoppedWithFill() {
        return false;
    }

}
