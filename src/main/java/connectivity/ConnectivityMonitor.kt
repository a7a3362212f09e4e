package connectivity

/** The gallery's screens name the device's connectivity observer so. */
typealias ConnectivityMonitor = ConnectivityObserverImpl
