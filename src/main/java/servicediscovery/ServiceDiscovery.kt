package servicediscovery

/** Where the remote config is fetched from: [endpoint] gives the URL at each call. */
class ServiceDiscovery(private val endpoint: () -> String) {
    fun getEndpoint(): String = endpoint()
}
