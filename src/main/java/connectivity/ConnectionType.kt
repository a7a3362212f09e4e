package connectivity

/** The kind of the active network. */
enum class ConnectionType {
    WIFI,
    DATA,
}
