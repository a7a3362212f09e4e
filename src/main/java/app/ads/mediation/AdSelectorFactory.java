/*
 * Turns a placement value into the selector object for that placement.
 */
package app.ads.mediation;

import selector.AdSelector;

import selector.AdTypeCheckerHolder;

import selector.ConfigSelector;

import selector.FixedSelector;

import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdSelectorConfig;

import placement.AdPlacementType;

public final class AdSelectorFactory {

    /**
     * selectorConfig is read only for ordinal 2, so a null config fails only there; any ordinal
     * outside 0 to 3, including 4, throws UnsupportedOperationException.
     */
    public static AdSelector createSelector(int adPlacement, AdSelectorConfig selectorConfig) {
        switch (AdPlacementType.ordinalOf(adPlacement)) {
            case 0:
                return new AdTypeCheckerHolder();
            case 1:
                return new FixedSelector(1);
            case 2:
                ConfigSelector configSelector = new ConfigSelector();
                configSelector.maxIteration = selectorConfig.getMaxIteration();
                return configSelector;
            case 3:
                return new FixedSelector(0);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
