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
    public final Provider applicationStateProvider;
    public final Provider clockProvider;
    public final Provider connectivityObserverProvider;
    public final Provider rtbClientProvider;

    /**
     * Parameters are stored by name, not in declaration order. Callers must pass config, RTB
     * client, application state, connectivity observer, clock in that order.
     */
    public HubControllerFactory(Provider configProvider, Provider rtbClientProvider,
                                Provider applicationStateProvider, Provider connectivityObserverProvider,
                                Provider clockProvider) {
        this.configProvider = configProvider;
        this.rtbClientProvider = rtbClientProvider;
        this.applicationStateProvider = applicationStateProvider;
        this.connectivityObserverProvider = connectivityObserverProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        // Each cast throws ClassCastException if a provider returns another type.
        AdConfig2 config = (AdConfig2) this.configProvider.get();
        RtbClient rtbClient = (RtbClient) this.rtbClientProvider.get();
        ApplicationState applicationState = (ApplicationState) this.applicationStateProvider.get();
        ConnectivityObserver connectivityObserver = (ConnectivityObserver) this.connectivityObserverProvider.get();
        DeviceClock deviceClock = (DeviceClock) this.clockProvider.get();
        // Every call builds a new LanviTecLookup; nothing is cached here.
        return new LanviTecLookup(config, rtbClient, applicationState, connectivityObserver, deviceClock);
    }
}
