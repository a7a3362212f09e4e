package app.host

/** Where requests to localhost go instead: the URL whose scheme and host HostOverrideInterceptor puts in. */
interface HostProvider {
    fun host(): String
}
