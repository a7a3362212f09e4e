package com.ixtenix.inventory.navidad.core.selection.conditions;

import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

/**
 * Stopping condition which will tell that selection process has to stop when storage has ad already loaded
 */
public class StorageSizeOneStopCondition implements StopCondition {

    private final int MAX_STORAGE_SIZE = 1;

    @Override
    public StopConditions getName() {
        return StopConditions.STORAGE_FULL;
    }

    @Override
    public boolean isStopped(final SelectionContext context) {
        // Stops as soon as one result is in a loaded state. Storage size counts only those
        // results, not every stored entry.
        return context.getCurrentStorageSize() >= MAX_STORAGE_SIZE;
    }

    @Override
    public boolean isStoppedWithFill() {
        // Unlike the other conditions, this stop counts as a stop with fill.
        return true;
    }

}
