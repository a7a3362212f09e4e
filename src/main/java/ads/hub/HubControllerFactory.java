package ads.hub;

import app.installed.AdConfig2;
import app.settings.RtbClient;
import dagger.internal.Factory;
import devicetime.DeviceClock;
import connectivity.ConnectivityObserver;
import appstate.ApplicationState;
import javax.inject.Provider;

public final class HubControllerFactory implements Factory {
    public final Provider configProvider;
    public final Provider cacheProvider;
    public final Provider clockProvider;
    public final Provider storageProvider;
    public final Provider sessionProvider;

    /**
     * Parameters are stored by name, not in declaration order. Callers must pass config, session,
     * cache, storage, clock in that order.
     */
    public HubControllerFactory(Provider configProvider, Provider sessionProvider,
                                Provider cacheProvider, Provider storageProvider,
                                Provider clockProvider) {
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
        this.storageProvider = storageProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        // Each cast throws ClassCastException if a provider returns another type. Field names do
        // not describe the types, e.g. storageProvider supplies the ConnectivityObserver.
        AdConfig2 adConfig2 = (AdConfig2) this.configProvider.get();
        RtbClient sdkOperations = (RtbClient) this.sessionProvider.get();
        ApplicationState applicationCache = (ApplicationState) this.cacheProvider.get();
        ConnectivityObserver networkState = (ConnectivityObserver) this.storageProvider.get();
        DeviceClock appClock = (DeviceClock) this.clockProvider.get();
        // Every call builds a new LanviTecLookup; nothing is cached here.
        return new LanviTecLookup(adConfig2, sdkOperations, applicationCache, networkState, appClock);
    }
}
