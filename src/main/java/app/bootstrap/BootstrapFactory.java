/*
 * Provider that builds a new Bootstrap on each get call from six injected sources: a context read
 * from an InstanceHolder's stored instance, and five values pulled from providers. The providers
 * are queried in constructor order, and each result is cast to the type Bootstrap takes at that
 * position.
 */
package app.bootstrap;

import android.content.Context;

import concurrency.CoroutineDispatcher;
import concurrency.CoroutineScope;
import config.ConfigRepository;
import connectivity.ConnectivityObserver;
import inject.InstanceHolder;
import inject.Provider;
import inject.Provider2;
import modules.ConfigFactory;
import modules.ScopeFactory;
import performance.PerformanceTracker;

public final class BootstrapFactory implements Provider {
   public final InstanceHolder contextProvider;
   public final ConfigFactory configProvider;
   public final Provider2 serviceProvider;
   public final Provider2 clientProvider;
   public final ScopeFactory preferencesProvider;
   public final Provider2 dispatcherProvider;

   public BootstrapFactory(
         InstanceHolder contextProvider,
         ConfigFactory configProvider,
         Provider2 serviceProvider,
         Provider2 clientProvider,
         ScopeFactory preferencesProvider,
         Provider2 dispatcherProvider) {
      this.contextProvider = contextProvider;
      this.configProvider = configProvider;
      this.serviceProvider = serviceProvider;
      this.clientProvider = clientProvider;
      this.preferencesProvider = preferencesProvider;
      this.dispatcherProvider = dispatcherProvider;
   }

   @Override
   public Object get() {
      // serviceProvider supplies the ConnectivityObserver, clientProvider the PerformanceTracker
      // and preferencesProvider the CoroutineScope. A provider that returns any other type makes
      // its cast throw ClassCastException.
      return new Bootstrap(
            (Context) this.contextProvider.instance,
            (ConfigRepository) configProvider.get(),
            (ConnectivityObserver) serviceProvider.get(),
            (PerformanceTracker) clientProvider.get(),
            (CoroutineScope) preferencesProvider.get(),
            (CoroutineDispatcher) dispatcherProvider.get());
   }
}
