/*
 * A registry of ad provider proxy factories, with one map per ad type keyed by SDK id. Adding and
 * removing use the type and id the factory reports about itself. Lookups choose the map by the
 * requested type, so a factory can be found only under the type it declares.
 */
package com.ixtenix.inventory.bridge.services;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.o7.AdProviderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalAdapterServiceImpl implements AdProviderService {

    /**
     * These are plain HashMaps with no synchronization.
     */
    private Map<String, AdProviderProxyFactory> bannerProxyProviders = new HashMap<>();
    private Map<String, AdProviderProxyFactory> interstitialProxyProviders = new HashMap<>();
    private Map<String, AdProviderProxyFactory> rewardedProxyProviders = new HashMap<>();
    private Map<String, AdProviderProxyFactory> nativeProxyProviders = new HashMap<>();

    private Map<String, AdProviderProxyFactory> getList(AdTypes adTypes) {
        // Any other AdTypes value throws UnsupportedOperationException, so add, remove and both
        // lookups all fail the same way for it. A null type throws NullPointerException at the
        // switch.
        switch (adTypes) {
            case BANNER:
                return bannerProxyProviders;
            case INTERSTITIAL:
                return interstitialProxyProviders;
            case REWARDED:
                return rewardedProxyProviders;
            case NATIVE:
                return nativeProxyProviders;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public void addExternalSdkFactory(AdProviderProxyFactory externalSdkFactory) {
        AdTypes adType = externalSdkFactory.getAdType();
        // Registering a second factory with the same SDK id and type replaces the first one.
        this.getList(adType).put(externalSdkFactory.getSdkId(), externalSdkFactory);
    }

    public void removeExternalSdkFactory(AdProviderProxyFactory externalSdkFactory) {
        AdTypes adType = externalSdkFactory.getAdType();
        // Removes whatever factory is registered under that id and type, even if it is a different
        // instance from the argument.
        this.getList(adType).remove(externalSdkFactory.getSdkId());
    }

    @Override
    public AdProviderProxyFactory retrieveExternalSdkFactories(String sdk, AdTypes adType) {
        // Returns null when no factory is registered for this SDK id under the type.
        return this.getList(adType).get(sdk);
    }

    @Override
    public List<AdProviderProxyFactory> retrieveExternalSdkFactories(AdTypes adType) {
        // A new list is returned, so callers can't change the registry through it. Its order
        // follows HashMap iteration, not the order of registration.
        return new ArrayList<>(this.getList(adType).values());
    }
}
