package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.core.AdTypes;

/** Makes the app's ad provider proxies of one SDK and ad type (ExternalAdapterServiceImpl keys it by both). */
public interface AdProviderProxyFactory {

    AdTypes getAdType();

    String getSdkId();
}
