package com.ixtenix.inventory.navidad.core.factories;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.Set;

/**
 * Makes the mediation's own adapters (the navidad generation) from the config: one adapter of the
 * ad type ("banner", "interstitial", "video") per adapter config, or null where it makes none.
 */
public interface AdAdapterFactory {
    AdAdapter createAdapter(String adType, TaskExecutorService taskExecutorService,
                            NavidAdConfig.AdAdapterConfig adAdapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig,
                            AdAdapterFactoryCustomParameters customParameters);

    /** The sdk id ("sI") of the network it makes adapters for; null when it goes by implementation alone. */
    String getAdNetworkId();

    Set<AdAdapterFactoryImpls> getFactoryImplementations();

    boolean isMatchingFactory(String adType, AdAdapterFactoryImpls factoryImpls);

    AdAdapterErrorMapper retrieveErrorMapper();
}
