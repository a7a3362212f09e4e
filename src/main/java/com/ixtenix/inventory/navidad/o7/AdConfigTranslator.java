/*
 * Reads the remote ad configuration and narrows it to a single ad unit, or to one selector setting
 * of that unit. getAdConfig and parseMapToClass pass straight through to the RemoteConfigService
 * given at construction. getAdUnitConfig fetches the whole NavidAdConfig and scans its unit list
 * for the id that pairs with the requested AdUnits value, and getAdSelectorConfig builds on that
 * lookup. The class keeps no copy of the config, so every lookup calls the service again.
 */
package com.ixtenix.inventory.navidad.o7;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.o7.be.AdSelectionIds;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdConfigTranslator {

    private final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private final RemoteConfigService remoteConfigService;

    public AdConfigTranslator(RemoteConfigService remoteConfigService) {
        this.remoteConfigService = remoteConfigService;
    }

    public <T> T getAdConfig(Class<T> clazz) {
        // Both debug lines are written before the service call, so the Exit line appears even when
        // getAdConfig throws.
        LOGGER.debug("getAdConfig() - Entry");

        LOGGER.debug("getAdConfig() - Exit");
        return remoteConfigService.getAdConfig(clazz);
    }

    /**
     * Every listed selector reads the same WATERFALL entry of the unit's selector map. A selector
     * not listed yields null. A unit missing from remote config also yields null.
     */
    public NavidAdConfig.AdSelectorConfig getAdSelectorConfig(AdUnits adUnit, AdSelectors adSelector) {
        NavidAdConfig.AdSelectorConfig selectorConfig = null;
        NavidAdConfig.AdUnitConfig adUnitConfig = getAdUnitConfig(adUnit);
        if (adUnitConfig == null) {
            return null;
        }
        // A null adSelector makes this switch throw NullPointerException before any lookup.
        switch (adSelector) {
            case INTERSTITIAL_WATERFALL:
                // The map returns null when the unit has no WATERFALL entry. A null selector map
                // from getAdSelectorConfigs() throws NullPointerException instead.
                selectorConfig = adUnitConfig.getAdSelectorConfigs().get(AdSelectionIds.WATERFALL);
                break;
            case BANNER_WATERFALL:
                selectorConfig = adUnitConfig.getAdSelectorConfigs().get(AdSelectionIds.WATERFALL);
                break;
            case REWARDED_VIDEO_WATERFALL:
                selectorConfig = adUnitConfig.getAdSelectorConfigs().get(AdSelectionIds.WATERFALL);
                break;
            case NATIVE_WATERFALL:
                selectorConfig = adUnitConfig.getAdSelectorConfigs().get(AdSelectionIds.WATERFALL);
                break;
        }
        return selectorConfig;
    }

    /**
     * Returns the first unit whose id string pairs with adUnitId, or null when the config, its
     * unit list or a match is missing. For example, DEFAULT_REWARDED skips entries until it
     * reaches the one with id "default_video" and stops there, and DEFAULT_NATIVE looks for
     * "default_gamewall". An AdUnits value outside the eight tested pairs always yields null.
     */
    public NavidAdConfig.AdUnitConfig getAdUnitConfig(AdUnits adUnitId) {
        NavidAdConfig config = getAdConfig(NavidAdConfig.class);
        NavidAdConfig.AdUnitConfig adUnitConfig = null;

        if (config != null) {
            List<NavidAdConfig.AdUnitConfig> adUnitConfigs = config.getAdUnits();
            // An empty list skips the loop and yields null, the same as a missing list.
            if (adUnitConfigs != null && !adUnitConfigs.isEmpty()) {
                for (NavidAdConfig.AdUnitConfig currentAdUnitConfig : adUnitConfigs) {
                    // getId() is dereferenced for each entry scanned, so an entry reached with a
                    // null id throws NullPointerException. The id comparisons are case-sensitive.
                    if (currentAdUnitConfig.getId().equals("default_interstitial") && AdUnits.DEFAULT_INTERSTITIAL.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_banner") && AdUnits.DEFAULT_BANNER.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_video") && AdUnits.DEFAULT_REWARDED.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_gamewall") && AdUnits.DEFAULT_NATIVE.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_mrec") && AdUnits.DEFAULT_MREC.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_splash") && AdUnits.DEFAULT_SPLASH.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("hot_splash") && AdUnits.HOT_SPLASH.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    } else if (currentAdUnitConfig.getId().equals("default_dream_bubble") && AdUnits.DEFAULT_DREAM_BUBBLE.equals(adUnitId)) {
                        adUnitConfig = currentAdUnitConfig;
                        break;
                    }

                }
            }
        }

        return adUnitConfig;

    }

    /**
     * Exposes the same service instance that this translator delegates to.
     */
    public RemoteConfigService getRemoteConfigService() {
        return remoteConfigService;
    }

    /**
     * As in getAdConfig, entry and exit are logged before the service converts the map into an
     * instance of clazz.
     */
    public <T> T parseMapToClass(Map<String, ?> nata, Class<T> clazz) {

        LOGGER.debug("parseMapToClass() - Entry");

        LOGGER.debug("parseMapToClass() - Exit");
        return remoteConfigService.parseMapToClass(nata, clazz);
    }

}
