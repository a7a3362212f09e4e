package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import connectivity.ConnectivityObserverImpl;
import connectivity.ConnectivityObserver;

public final class ConnectionFilter implements AdFilter {
    public final ConnectivityObserver connectionState;

    public ConnectionFilter(ConnectivityObserver connectivityObserver) {
        this.connectionState = connectivityObserver;
    }

    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.CONNECTION_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        // Filters every adapter while offline, whatever adInfo holds. The observer passed in must
        // be a ConnectivityObserverImpl, or this cast throws ClassCastException.
        return !((ConnectivityObserverImpl) this.connectionState).currentState().isConnected();
    }

    @Override
    public final String getReason() {
        return "no-connection";
    }
}
