/*
 * Defines the base each network factory extends: a subclass supplies a network id and a set of
 * supported units, supportsNetwork tests a requested name and tag against them, and createAdapter
 * builds the adapter for an ad type from a loader, two configs and a listener.
 */
package app.ads.mediation;

import Jp.u_2;

import loader.AdLoader;

import ads.adapter2.AdLoadEvent;

import ads.banner.AdType2;

import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig;

import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig;

import iq.D_2;

import tag.AdNetworkTag;

import listener.AdEventListener;

import java.util.Set;

public abstract class AdNetworkFactory {

    /**
     * Returns false when either getter gives null or when D_2.m0 rejects the id paired with name;
     * only after those checks pass does u_2.u0 decide, using the supported set and the tag.
     */
    public boolean supportsNetwork(String name, AdNetworkTag tag) {
        if (getAdNetworkId() == null) {
            return false;
        }

        if (getSupportedUnits() == null) {
            return false;
        }

        if (!D_2.m0(getAdNetworkId(), name, true)) {
            return false;
        }

        Set supportedUnits = getSupportedUnits();
        return supportedUnits != null && u_2.u0(supportedUnits, tag);
    }

    public abstract String getAdNetworkId();

    public abstract Set getSupportedUnits();

    public abstract AdLoadEvent createAdapter(
            AdType2 adType,
            AdLoader adLoader,
            AdAdapterConfig adAdapterConfig,
            AdSelectorConfig adSelectorConfig,
            AdEventListener listener
    );
}
