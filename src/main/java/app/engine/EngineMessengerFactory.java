/*
 * Provider that builds a new EngineBridge on each get call. The engine binding and the lifecycle
 * object are read from the value field of their injected holders at call time. The performance
 * tracker, ad config and coroutine scope come from the shared AppProviders.
 */
package app.engine;

import performance.PerformanceTracker;

import androidx.lifecycle.I_2;

import com.ixtenix.engine.EngineBinding;

import app.installed.AdConfig2;

import app.providers.AppProviders;

import scope.CoroutineScope;

public final class EngineMessengerFactory implements inject.Provider {
    public final inject.ValueHolder engineBindingProvider;
    public final inject.ValueHolder lifecycleProvider;

    public EngineMessengerFactory(inject.ValueHolder engineBindingProvider, inject.ValueHolder lifecycleProvider) {
        this.engineBindingProvider = engineBindingProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public Object get() {
        // Holder values are read anew at each get, so the bridge receives whatever each holder
        // contains at that moment.
        return new EngineBridge((EngineBinding) this.engineBindingProvider.value, (PerformanceTracker) AppProviders.performanceTracker.get(), (AdConfig2) AppProviders.adConfig.get(), (I_2) this.lifecycleProvider.value, (CoroutineScope) AppProviders.scope.get());
    }
}
