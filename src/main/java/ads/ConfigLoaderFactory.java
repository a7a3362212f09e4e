/*
 * Provider that builds a new BannerAdController on each get call, from the injected banner config
 * provider and the shared billing manager provider.
 */
package ads;

public final class ConfigLoaderFactory implements inject.Provider {
    public final adproviders.BannerConfigProvider bannerConfigProvider;

    public ConfigLoaderFactory(adproviders.BannerConfigProvider bannerConfigProvider) {
        this.bannerConfigProvider = bannerConfigProvider;
    }

    @Override
    public Object get() {
        return new BannerAdController((banners.BannerAdConfig) this.bannerConfigProvider.get(), (billing.BillingManager) adproviders.SharedProviders.billingManager.get());
    }
}
