/*
 * Provider that builds a new MrecAdController on each get call, from the injected ad host provider
 * and the shared billing manager.
 */
package ads;

public final class ReportSenderFactory implements inject.Provider {
    public final adproviders.AdHostProvider httpProvider;

    public ReportSenderFactory(adproviders.AdHostProvider httpProvider) {
        this.httpProvider = httpProvider;
    }

    @Override
    public Object get() {
        return new MrecAdController((app.ad.display.AdHost) this.httpProvider.get(), (billing.BillingManager) adproviders.SharedProviders.billingManager.get());
    }
}
