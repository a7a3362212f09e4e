package ads.hub;

import app.installed.AdConfig2;
import app.settings.RtbClient;
import clock.DeviceClock;
import connectivity.ConnectivityObserver;
import lifecycle.provider.ApplicationState;

public final class HubControllerFactory implements Ml.c_2 {
    public final Rf.a_2 configProvider;
    public final Rf.a_2 cacheProvider;
    public final Rf.a_2 clockProvider;
    public final Rf.a_2 storageProvider;
    public final Rf.a_2 sessionProvider;

    /**
     * Parameters are stored by name, not in declaration order. Callers must pass config, session,
     * cache, storage, clock in that order.
     */
    public HubControllerFactory(Rf.a_2 configProvider, Rf.a_2 sessionProvider,
                                Rf.a_2 cacheProvider, Rf.a_2 storageProvider,
                                Rf.a_2 clockProvider) {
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
