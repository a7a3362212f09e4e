package com.ixtenix.inventory.navidad.core.selection.conditions;

import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

/** When a selection stops, and whether stopping there means it found an ad. */
public interface StopCondition {
    StopConditions getName();

    boolean isStopped(SelectionContext context);

    boolean isStoppedWithFill();
}
