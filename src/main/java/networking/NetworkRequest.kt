package networking

/** The HTTP method of a NetworkingService request. */
enum class NetworkRequest { GET, POST }
