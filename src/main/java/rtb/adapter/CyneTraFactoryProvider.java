package rtb.adapter;

import ads3.AppServices;

import app.di.Provider;
import app.di.Provider2;

import app.ads.mediation.BidRequestFactory;

/**
 * Creates a new CyneTraFactory on every get(). The second provider must supply a
 * BidRequestFactory, or the cast fails.
 */
public final class CyneTraFactoryProvider implements Provider {

    public final Provider2 contextProvider;

    public final Provider2 settingsProvider;

    public CyneTraFactoryProvider(Provider2 provider2, Provider2 provider22) {
        this.contextProvider = provider2;
        this.settingsProvider = provider22;
    }

    @Override // app.di.Provider
    public Object get() {
        return new CyneTraFactory(
                (AppServices) this.contextProvider.get(),
                (BidRequestFactory) this.settingsProvider.get()
        );
    }

}
