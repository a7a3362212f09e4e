package com.ixtenix.inventory.navidad.core.selection;

import android.app.Activity;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.List;

/** Picks ads for an ad unit from its adapters until one of its stop conditions holds. */
public interface AdSelector {
    AdSelectors getAdSelectorType();

    String getAdSelectorId();

    long getSelectorTimeoutMillis();

    /** The stop conditions that hold now, those that end with a fill first; null when none holds. */
    List<StopCondition> getActiveStopConditions(SelectionContext selectionContext, List<StopCondition> stopConditionList);

    AdSelectorResults startSelection(Activity activity, NavidAdConfig.AdUnitConfig adUnitConfig, List<AdAdapter> compatibleAdapters,
                                     List<StopCondition> stopConditions, AdStorageController adStorageController, AppServices appServices,
                                     SelectorControllerContext context) throws InterruptedException;
}
