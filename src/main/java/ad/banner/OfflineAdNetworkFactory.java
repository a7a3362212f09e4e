/*
 * Provider whose get() builds a new OfflineAdNetwork on each call, taking services, the placement
 * resolver and one dispatcher from injected providers and the main dispatcher from
 * DispatcherModule's static provider.
 */
package ad.banner;

import ads3.AppServices;

import app.ads.mediation.PlacementResolver;

import ads.dispatchers.DispatcherModule;

public final class OfflineAdNetworkFactory implements Ml.c_2 {
    public final Ml.e_2 inventoryProvider;
    public final Ml.e_2 storeProvider;
    public final Ml.e_2 dispatcherProvider;

    public OfflineAdNetworkFactory(Ml.e_2 inventoryProvider, Ml.e_2 storeProvider, Ml.e_2 dispatcherProvider) {
        this.inventoryProvider = inventoryProvider;
        this.storeProvider = storeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        // Each result is cast, so a provider returning another type throws ClassCastException
        // here.
        AppServices inventory = (AppServices) inventoryProvider.get();
        PlacementResolver store = (PlacementResolver) storeProvider.get();
        nq.E_2 dispatcher = (nq.E_2) dispatcherProvider.get();
        nq.E_2 mainDispatcher = (nq.E_2) DispatcherModule.mainDispatcherProvider.get();
        // dispatcher fills the ioDispatcher slot, because OfflineAdNetwork takes io before main.
        return new OfflineAdNetwork(inventory, store, dispatcher, mainDispatcher);
    }
}
