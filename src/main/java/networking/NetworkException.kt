package networking

/** A request that got no usable answer: no connection, or an HTTP error status. */
class NetworkException(message: String, val code: Int = -1, cause: Throwable? = null) : Exception(message, cause)
