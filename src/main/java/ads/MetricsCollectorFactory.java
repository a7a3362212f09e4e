/*
 * Provider that creates a new AdsBillingGate from the shared billing manager on each get.
 */
package ads;

public final class MetricsCollectorFactory implements inject.Provider {
    @Override
    public Object get() {
        return new AdsBillingGate((billing.BillingManager) adproviders.SharedProviders.billingManager.get());
    }
}
