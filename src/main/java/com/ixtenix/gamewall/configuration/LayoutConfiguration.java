/*
 * Holds the ordered list of unit configurations that make up a layout, and builds a fallback
 * layout made only of icon units for when no layout is supplied.
 */
package com.ixtenix.gamewall.configuration;

import com.ixtenix.gamewall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LayoutConfiguration {

    private List<UnitConfiguration> unitConfigurationsList;

    public LayoutConfiguration() {
        unitConfigurationsList = new ArrayList<>();
    }

    public static LayoutConfiguration defaultConfiguration(boolean isTablet) {
        LayoutConfiguration configuration = new LayoutConfiguration();
        List<UnitConfiguration> configurationsList = new ArrayList<>();
        // For a count of 3, the units get ids "0", "1" and "2", each with an empty title, max
        // positions of -1, no items and slot plans MINI_GAME then CP.
        int maxConfig = CommonUtils.getDefaultIconNumber(isTablet);
        for (int i = 0; i < maxConfig; i++) {
            IconConfiguration iconConfiguration = new IconConfiguration();
            iconConfiguration.setUnitType(UnitConfiguration.UnitType.ICONS);
            iconConfiguration.setTitle("");
            iconConfiguration.setId(String.valueOf(i));
            iconConfiguration.setMax_positions(-1);
            iconConfiguration.setItems(new ArrayList<>());
            List<UnitConfiguration.SlotPlan> slotPlans = new ArrayList<>();
            slotPlans.add(UnitConfiguration.SlotPlan.MINI_GAME);
            slotPlans.add(UnitConfiguration.SlotPlan.CP);

            configurationsList.add(iconConfiguration);

            // Setting the plans after the add still takes effect, because the list holds a
            // reference to the same object.
            iconConfiguration.setSlotPlanList(slotPlans);
        }
        configuration.setUnitConfigurationsList(configurationsList);
        return configuration;
    }

    public List<UnitConfiguration> getUnitConfigurationsList() {
        return unitConfigurationsList;
    }

    public void setUnitConfigurationsList(List<UnitConfiguration> unitConfigurationsList) {
        this.unitConfigurationsList = unitConfigurationsList;
    }
}
