package com.ixtenix.inventory.api.o7;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.List;

/** The ad providers that the app hands to the mediation. */
public interface AdProviderService {
    AdProviderProxyFactory retrieveExternalSdkFactories(String sdk, AdTypes adType);

    List<AdProviderProxyFactory> retrieveExternalSdkFactories(AdTypes adType);
}
