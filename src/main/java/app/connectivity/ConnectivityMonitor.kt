package app.connectivity

import connectivity.ConnectivityObserver

/** Whether the device is online now, from the app's connectivity observer. */
class ConnectivityMonitor(private val observer: ConnectivityObserver) {
    class State(val isConnected: Boolean)

    fun connectionState(): State = State(observer.getConnectionType() != null)
}
