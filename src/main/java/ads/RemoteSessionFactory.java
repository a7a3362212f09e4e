/*
 * Provider that assembles a new InterstitialController on each get call. The session scope
 * provider's source creates a fresh scope for every controller. Two interstitial config providers
 * supply two configs, passed in constructor order. Network, storage and metrics providers, the
 * shared billing manager and the shared policy config fill the remaining arguments.
 */
package ads;

public final class RemoteSessionFactory implements inject.Provider {
    public final sessionscope.ScopeProvider sessionScope;
    public final adproviders.InterstitialConfigProvider clockProvider;
    public final adproviders.SecondInterstitialConfigProvider logProvider;
    public final inject.Provider2 networkProvider;
    public final sessionscope.ScopeProvider storageProvider;
    public final sessionscope.ScopeProvider metricsProvider;

    public RemoteSessionFactory(sessionscope.ScopeProvider sessionScope, adproviders.InterstitialConfigProvider clockProvider, adproviders.SecondInterstitialConfigProvider logProvider, inject.Provider2 networkProvider, sessionscope.ScopeProvider storageProvider, sessionscope.ScopeProvider metricsProvider) {
        this.sessionScope = sessionScope;
        this.clockProvider = clockProvider;
        this.logProvider = logProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.metricsProvider = metricsProvider;
    }

    @Override
    public Object get() {
        // Argument order must match the InterstitialController constructor; clockProvider and
        // logProvider both yield InterstitialAdConfig, so swapping them would still compile but
        // put each config in the other's slot.
        return new InterstitialController(this.sessionScope.source.createScope(), (interstitialconfig.InterstitialAdConfig) this.clockProvider.get(), (interstitialconfig.InterstitialAdConfig) this.logProvider.get(), (billing.BillingManager) adproviders.SharedProviders.billingManager.get(), (network.NetworkClient) this.networkProvider.get(), (app.installed.AdConfig2) this.storageProvider.get(), (analytics.AnalyticsHandler) this.metricsProvider.get(), (adproviders.PolicyConfig) adproviders.SharedProviders.policyConfig.get());
    }
}
