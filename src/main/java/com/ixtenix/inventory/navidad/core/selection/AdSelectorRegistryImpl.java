/*
 * Turns an ad unit's configuration into the selector and stop-condition lists used for a
 * selection, delegating construction to the two factories it is given. Selectors are resolved from
 * backend ids and kept only when they serve the requested ad unit type.
 */
package com.ixtenix.inventory.navidad.core.selection;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.factories.AdSelectorFactory;
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdSelectorRegistryImpl implements AdSelectorRegistry {

    private final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private AdSelectorFactory adSelectorFactory;
    private StopConditionFactory stopConditionFactory;

    public AdSelectorRegistryImpl(AdSelectorFactory adSelectorFactory,
                                  StopConditionFactory stopConditionFactory) {
        this.adSelectorFactory = adSelectorFactory;
        this.stopConditionFactory = stopConditionFactory;
    }

    private List<AdSelector> getAdSelectorsByUnitType(final AdUnits adUnitType,
                                                      NavidAdConfig.AdUnitConfig adUnitConfig,
                                                      TaskExecutorService taskExecutorService) {
        // A missing unit config yields a fresh empty list, not null, so callers can iterate the
        // result without a check.
        if (null == adUnitConfig) {
            return new ArrayList<>();
        }

        List<AdSelector> adSelectors = new ArrayList<>();
        // Every selector config is resolved with the unit's own type id, not a per-selector type.
        // An unregistered id pair throws IllegalStateException, which aborts the whole list rather
        // than skipping that entry.
        for (NavidAdConfig.AdSelectorConfig selectorConfig : adUnitConfig.getAdSelectorConfigs().values()) {
            AdSelectors adSelectorId = AdSelectorFactory.convertFromBeToType(
                    selectorConfig.getId(), adUnitConfig.getType()
            );
            // Selectors for another ad unit type are dropped without error; for example, a banner
            // constant found while asking for interstitials is not built.
            if (adSelectorId.getAdUnitType().equals(adUnitType)) {
                adSelectors.add(adSelectorFactory.createInstance(adSelectorId, taskExecutorService, selectorConfig));
            }
        }
        return adSelectors;
    }

    @Override
    public List<AdSelector> getAdSelectors(NavidAdConfig.AdUnitConfig adUnitConfig,
                                           AdUnits adUnitType,
                                           TaskExecutorService taskExecutorService) {
        LOGGER.debug("getAdSelectors() - Entry");
        List<AdSelector> adSelectorList = getAdSelectorsByUnitType(adUnitType, adUnitConfig, taskExecutorService);
        LOGGER.debug("getAdSelectors(Selectors - {}) - Exit", adSelectorList.toString());
        return adSelectorList;
    }

    /**
     * Stop conditions depend only on one selector's config, not on the ad unit.
     */
    @Override
    public List<StopCondition> getStopConditions(NavidAdConfig.AdSelectorConfig config) {
        LOGGER.debug("getStopConditions() - Entry");
        List<StopCondition> stopConditionList = stopConditionFactory.createInstanceList(config);
        LOGGER.debug("getStopConditions(Selectors - {}) - Exit", stopConditionList.toString());
        return stopConditionList;
    }
}
