package app.billing.store

/** The store's service could not be connected, or it disconnected. */
class ConnectionException(message: String) : Exception(message)
