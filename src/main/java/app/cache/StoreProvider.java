/*
 * Builds a new CacheService on each get(), fetching the dispatcher immediately but passing the
 * scope provider wrapped by LazyProviders.lazy instead of fetching it.
 */
package app.cache;

import concurrency.CoroutineDispatcher;

import inject.LazyProviders;
import inject.Provider;
import inject.Provider2;

public final class StoreProvider implements Provider {
    public final Provider2 dispatcherProvider;
    public final Provider2 scopeProvider;

    /**
     * The scope provider is the first parameter, though its field is declared second.
     */
    public StoreProvider(Provider2 scopeProvider, Provider2 dispatcherProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        return new CacheService(LazyProviders.lazy(this.scopeProvider), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
