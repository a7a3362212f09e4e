/*
 * Stops a selection once its iteration number reaches a fixed limit, which is one by default.
 */
package com.ixtenix.inventory.navidad.core.selection.conditions;

import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

/**
 * Stopping condition which will tell that selection process has to stop after X number of iterations
 */
public class  FiniteIterationStopCondition implements StopCondition {

    private int maxIterations = 1;

    public FiniteIterationStopCondition() {
        this(1);
    }
    
    public FiniteIterationStopCondition(final int maxIterations) {
        this.maxIterations = maxIterations;
    }

    @Override
    public StopConditions getName() {
        return StopConditions.FINITE_ITERATION;
    }

    @Override
    public boolean isStopped(final SelectionContext context) {
        // With the default limit of 1, iteration 0 continues and iteration 1 stops; a limit of 0
        // stops even iteration 0.
        return context.getIteration() >= maxIterations;
    }

    @Override
    public boolean isStoppedWithFill() {
        // Always false, unlike StorageSizeOneStopCondition, which reports its stop as one with
        // fill.
        return false;
    }

}
