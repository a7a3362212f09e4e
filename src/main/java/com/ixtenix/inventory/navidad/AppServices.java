/*
 * Holds the services handed to the inventory code, plus an AdConfigTranslator built from the
 * remote config service. Every field is final and set once in the constructor, so each getter
 * always returns the same instance. toString reports only the runtime class names of the services.
 */
package com.ixtenix.inventory.navidad;

import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.api.o7.AnalyticsService;
import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator;

public class AppServices {
    private final AdConfigTranslator adConfigTranslator;
    private final RemoteConfigService remoteConfigService;
    private final LegislationService legislationService;
    private final AnalyticsService analyticsService;
    private final AppContextService appContextService;
    private final AdProviderService externalAdapterService;

    /**
     * Arguments are not checked. A null is stored as it is and fails later, for example in
     * toString.
     */
    public AppServices(RemoteConfigService remoteConfigService, LegislationService legislationService,
                       AnalyticsService analyticsService, AppContextService appContextService, AdProviderService externalAdapterService) {


        this.remoteConfigService = remoteConfigService;
        this.legislationService = legislationService;
        this.analyticsService = analyticsService;
        this.appContextService = appContextService;
        // The translator is built from the same remote config instance this object exposes, so
        // both use one service.
        this.adConfigTranslator = new AdConfigTranslator(remoteConfigService);
        this.externalAdapterService = externalAdapterService;
    }

    public AdConfigTranslator getAdConfigTranslator() {
        return adConfigTranslator;
    }

    /**
     * Exposes the externalAdapterService field under the AdProviderService name.
     */
    public AdProviderService getAdProviderService() {
        return this.externalAdapterService;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public AppContextService getAppContextService() {
        return appContextService;
    }

    public LegislationService getLegislationService() {
        return legislationService;
    }

    public RemoteConfigService getRemoteConfigService() {
        return remoteConfigService;
    }

    @Override
    public String toString() {
        // Lists each service's runtime simple class name, not its state. It throws
        // NullPointerException if any service was passed as null.
        return String.format("AppService [AdConfigTranslator - %s, RemoteConfigService - %s, LegislationService - %s, " +
                "AnalyticsService - %s,AppContextService - %s,AdProviderService - %s]",

                adConfigTranslator.getClass().getSimpleName(), remoteConfigService.getClass().getSimpleName(),
                legislationService.getClass().getSimpleName(), analyticsService.getClass().getSimpleName(),
                appContextService.getClass().getSimpleName(), externalAdapterService.getClass().getSimpleName());
    }
}
