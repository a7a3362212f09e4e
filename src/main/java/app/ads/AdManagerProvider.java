/*
 * Assembles a new AdManager each time get() is called, combining ten dependencies handed to the
 * constructor with five more read from static fields of SingletonProviders (ad config, billing,
 * analytics, ad event bus and JSON parser). Nothing is built or cached before get(), so every call
 * yields a separate AdManager.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import adevents.AdEventBus;

import ads.core.AdController;

import analytics.AnalyticsHandler;

import app.engine.EngineMessenger;

import app.installed.AdConfig2;

import app.providers.ModuleProvider;
import app.providers.SingletonProviders;

import billing.BillingManager;

import com.ixtenix.engine.inventory.InventoryBinding;
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding;

import events.EventHandler;

import inject.LazyProviders;
import inject.Provider;
import inject.Provider2;
import inject.ValueHolder;

import json.JsonParser;

import modules.ModuleConfig;

public final class AdManagerProvider implements Provider {
    public final ValueHolder activityProvider;
    public final Provider2 adViewProvider;
    public final Provider2 bridgeProvider;
    public final ValueHolder contextProvider;
    public final Provider2 eventProvider;
    public final Provider2 layoutProvider;
    public final ModuleProvider moduleProvider;
    public final Provider2 selsaNixProvider;
    public final Provider2 scopeProvider;
    public final Provider2 loadingScreenProvider;

    /**
     * Only stores the sources; callers must follow this parameter order (activity, ad view,
     * layout, bridge, event, context, ...), which differs from the field order above.
     */
    public AdManagerProvider(ValueHolder activityProvider, Provider2 adViewProvider, Provider2 layoutProvider, Provider2 bridgeProvider, Provider2 eventProvider, ValueHolder contextProvider, Provider2 selsaNixProvider, Provider2 scopeProvider, Provider2 loadingScreenProvider, ModuleProvider moduleProvider) {
        this.activityProvider = activityProvider;
        this.adViewProvider = adViewProvider;
        this.layoutProvider = layoutProvider;
        this.bridgeProvider = bridgeProvider;
        this.eventProvider = eventProvider;
        this.contextProvider = contextProvider;
        this.selsaNixProvider = selsaNixProvider;
        this.scopeProvider = scopeProvider;
        this.loadingScreenProvider = loadingScreenProvider;
        this.moduleProvider = moduleProvider;
    }

    @Override
    public Object get() {
        // Activity and context are read directly from ValueHolder.instance, and the rest are
        // fetched with get() at this moment; only the scope provider is passed wrapped by
        // LazyProviders.lazy instead of being fetched. Each cast throws ClassCastException if a
        // source yields another type, and the argument order must match the AdManager constructor
        // exactly.
        return new AdManager((FragmentActivity) this.activityProvider.instance, (AdController) this.adViewProvider.get(), (RelativeLayout) this.layoutProvider.get(), (AdConfig2) SingletonProviders.adConfigProvider.get(), (EngineMessenger) this.bridgeProvider.get(), (BillingManager) SingletonProviders.billingManagerProvider.get(), (AnalyticsHandler) SingletonProviders.analyticsHandlerProvider.get(), (AdEventBus) SingletonProviders.adEventBusProvider.get(), (EventHandler) this.eventProvider.get(), (Context) this.contextProvider.instance, (InventoryBinding.SelsaNixBinding) this.selsaNixProvider.get(), LazyProviders.lazy(this.scopeProvider), (JsonParser) SingletonProviders.jsonParserProvider.get(), (LoadingScreenBinding) this.loadingScreenProvider.get(), (ModuleConfig) this.moduleProvider.get());
    }
}
