/*
 * Turns a selector config's stop-condition ids into condition objects in list order, mapping each
 * id through StopConditions.convertFromBeToType; ids whose type has no case here add nothing.
 */
package com.ixtenix.inventory.navidad.core.factories;

import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.core.selection.conditions.FiniteIterationStopCondition;
import com.ixtenix.inventory.navidad.core.selection.conditions.ForceStopCondition;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.conditions.StorageSizeOneStopCondition;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.ArrayList;
import java.util.List;

/** The stop conditions that a selector config names ("sCs"), with its iteration limit ("mI"). */
public class StopConditionFactory {

    public List<StopCondition> createInstanceList(NavidAdConfig.AdSelectorConfig config) {
        List<StopCondition> stopConditions = new ArrayList<>();
        // Returns an empty mutable list rather than null.
        if (config == null || config.getStopConditions() == null) {
            return stopConditions;
        }
        for (String id : config.getStopConditions()) {
            // A switch on a null enum value throws NullPointerException, so this loop relies on
            // the conversion returning a type for every id.
            switch (StopConditions.convertFromBeToType(id)) {
                case STORAGE_FULL:
                    stopConditions.add(new StorageSizeOneStopCondition());
                    break;
                case FINITE_ITERATION:
                    // Each finite-iteration condition takes the config's max iteration; an id
                    // listed twice adds two conditions.
                    stopConditions.add(new FiniteIterationStopCondition(config.getMaxIteration()));
                    break;
                case FORCE:
                    stopConditions.add(new ForceStopCondition());
                    break;
                default:
                    break;
            }
        }
        return stopConditions;
    }
}
