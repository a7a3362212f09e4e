package connectivity

/** The device's network: its type now, and listeners told when it changes. */
interface ConnectivityObserver {
    /** Null without a connected network. */
    fun getConnectionType(): ConnectionType?

    fun addListener(listener: () -> Unit)
}
